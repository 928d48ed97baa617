/*
 * Empty Serializable class with no fields or methods.
 */
package com.callatra.bean;

import java.io.Serializable;

public class LiveVideoBean implements Serializable
{
}
