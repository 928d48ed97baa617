package com.callatra.activity.purchase.util;

import java.util.ArrayList;
import java.util.List;

/** The photos chosen for the review being written, shared by the picking and preview screens. */
public class SelectedPhotos {
	public static int selectedCount = 0;
	public static List<ImageItem> selectedImages = new ArrayList<ImageItem>();
}
