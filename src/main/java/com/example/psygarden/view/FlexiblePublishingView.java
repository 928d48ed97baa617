/*
 * One image slot: an image view under a grey "+" cover of the same size. setImage shows a
 * downsampled copy of the picked file, hides the cover and starts an upload whose answer fills
 * url, while reset returns the slot to empty. Each upload gets a number from a counter, and its
 * callbacks act only while that number is still the latest, so an answer for an image replaced or
 * reset since then is dropped. A tap on a filled slot only reports the image to the pick listener.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.psygarden.bean.CircleUploadResponse;
import com.example.psygarden.bean.PickerImage;
import com.example.psygarden.circle.ApiUrls;
import com.example.psygarden.circle.ImageUploadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One image slot of a new topic or reply. Empty, it shows a "+" and its owner's click picks an
 * image; given an image, it shows it, uploads it to the circle and keeps the URL the server
 * answers; a tap on a filled slot removes the image and tells the pick listener.
 */
public class FlexiblePublishingView extends FrameLayout implements View.OnClickListener,
        ImageUploadTask.UploadListener {

    /**
     * The listener is told which slot was tapped and which image it held. The view clears nothing
     * itself, so a listener that removes the image calls reset.
     */
    public interface PickListener<T> {
        void onImageRemoved(FlexiblePublishingView view, T data);
    }

    private final ImageView imageView;
    private final TextView addView;
    private PickListener<PickerImage> pickListener;
    private PickerImage pickerImage;
    /**
     * Set only by a successful upload of the current image; it is null while uploading, after a
     * failure and after reset.
     */
    private String url;
    /**
     * This counter goes up on each setImage and reset, and its newest value marks the one upload
     * whose answers still count.
     */
    private int uploadToken;

    public FlexiblePublishingView(Context context) {
        this(context, null);
    }

    public FlexiblePublishingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView = new TextView(context);
        addView.setText("+");
        addView.setTextSize(32);
        addView.setGravity(Gravity.CENTER);
        addView.setBackgroundColor(0xFFE0E0E0);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(addView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPickListener(PickListener<PickerImage> pickListener) {
        this.pickListener = pickListener;
    }

    public void setImage(PickerImage image) {
        pickerImage = image;
        // The previous image's URL is dropped at once, so getUrl stays null until this image's
        // upload answers.
        url = null;
        imageView.setImageBitmap(ImageUploadTask.decodeSampledBitmap(image.getPath()));
        addView.setVisibility(GONE);
        // onClick checks hasImage, so taps on the slot after reset pass nothing to the listener.
        setOnClickListener(this);
        Map<String, File> files = new HashMap<String, File>();
        // The file is sent under its own file name as the key, for example photo.jpg for
        // /sdcard/photo.jpg.
        files.put(new File(image.getPath()).getName(), new File(image.getPath()));
        // The callbacks capture this number. For example, if upload 1 is still running when
        // setImage starts upload 2, upload 1's success finds uploadToken at 2 and leaves url
        // alone.
        final int token = ++uploadToken;
        new ImageUploadTask(ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_UPLOAD_IMAGE), files, new ImageUploadTask.UploadListener() {
            @Override
            public void onSuccess(CircleUploadResponse response) {
                if (token == uploadToken) {
                    FlexiblePublishingView.this.onSuccess(response);
                }
            }

            @Override
            public void onFailure() {
                if (token == uploadToken) {
                    FlexiblePublishingView.this.onFailure();
                }
            }

            @Override
            public void onProgress(int percent) {
                if (token == uploadToken) {
                    FlexiblePublishingView.this.onProgress(percent);
                }
            }
        }).execute(new Void[0]);
    }

    public void reset() {
        // Raising the counter voids the answers of any upload still running.
        uploadToken++;
        pickerImage = null;
        url = null;
        imageView.setImageDrawable(null);
        addView.setVisibility(VISIBLE);
    }

    public boolean hasImage() {
        return pickerImage != null;
    }

    public PickerImage getPickerImage() {
        return pickerImage;
    }

    /** The URL of the uploaded image; null until the upload answered. */
    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View v) {
        if (pickListener != null && hasImage()) {
            pickListener.onImageRemoved(this, pickerImage);
        }
    }

    @Override
    public void onSuccess(CircleUploadResponse response) {
        // The URL is read from the answer's data object, under img.
        url = response.getData().getImg();
    }

    @Override
    public void onFailure() {
        url = null;
    }

    @Override
    public void onProgress(int percent) {
    }
}
