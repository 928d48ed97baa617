package com.callatra.util.photo;

import com.callatra.util.crop.CropUtil;

/**
 * The same picture reading as CropUtil (decodeUri), under the name the photo screens use.
 */
public class UriBitmapUtil extends CropUtil {
}
