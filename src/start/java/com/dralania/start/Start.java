/*
 * The start: the server stand-in in-process, then Robolectric creates the Application and the
 * manifest's launcher activity, and Device reads commands from standard input or the file given.
 * Run with ./start (see the README).
 */
package com.dralania.start;

import com.dralania.stub.StubServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            // a system property, since Robolectric loads this class again in its sandbox
            System.setProperty("start.commands", args[0]);
        }
        StubServer.startShared();
        Result result = new JUnitCore().run(Request.method(Start.class, "device"));
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void device() throws Exception {
        Device device = new Device(System.out);
        device.launch();
        String commandFile = System.getProperty("start.commands");
        try (BufferedReader in = commandFile == null
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : new BufferedReader(new FileReader(commandFile, StandardCharsets.UTF_8))) {
            device.run(in);
        }
    }
}
