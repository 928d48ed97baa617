/*
 * Shows a list of image URLs as a grid of square cells, each a third of the width less spacing,
 * and leaves subclasses to load each image and handle taps. setImageUrls copies the list.
 * populateGrid rebuilds the grid: it runs from onLayout on the first pass or when the width
 * changes, and directly from setImageUrls once a layout has happened. populateGrid sets rows and
 * columns from the count, sets this view's own height through its layout params, then creates one
 * RatioImageView per shown URL and places it by calling layout() itself, so the usual measure and
 * layout pass does not position the cells. Without expandAll at most nine cells are shown, and the
 * ninth carries a "+N" overlay for the rest.
 */
package com.callatra.gradview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.R;

import java.util.ArrayList;
import java.util.List;

public abstract class NineGridLayout extends ViewGroup {

    /**
     * Cap on cells when expandAll is false; when there are more URLs than this, the last cell
     * shows the remaining count as an overlay.
     */
    private static final int MAX_DISPLAY_COUNT = 9;
    private static final float DEFAULT_SPACING = 3f;
    protected Context context;
    /**
     * Gap between cells in pixels; the attribute path reads it with getDimension, which already
     * yields pixels, while the default is used as is.
     */
    private float spacing = DEFAULT_SPACING;
    private int itemSize;
    private int columns;
    private int rows;
    /**
     * Read by populateGrid and computeGridSize; changing it, like changing spacing, takes effect
     * only at the next rebuild.
     */
    private boolean expandAll = false;
    /**
     * Stays true until the first onLayout; while it is true, setImageUrls only stores the list
     * because no width is known yet.
     */
    private boolean firstLayout = true;
    private List<String> imageUrls = new ArrayList<String>();
    /**
     * Width from the latest onLayout; cell size and the rebuild check both depend on it.
     */
    private int layoutWidth;

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout);
        spacing = arr.getDimension(0, DEFAULT_SPACING);
        arr.recycle();

        init(context);
    }

    public NineGridLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // imageUrls is still the empty list here, so the view always starts GONE until
        // setImageUrls supplies URLs.
        if (countImages(imageUrls) == 0) {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int previousWidth = layoutWidth;
        layoutWidth = r - l;
        // Example: width 306 and spacing 3 give (306 - 6) / 3 = 100 pixels per cell, so three
        // cells and two gaps fill the row.
        itemSize = (int) ((layoutWidth - spacing * 2) / 3);

        // Cells are built on the first pass and again when the width changes, because cell size
        // needs the width known here. Otherwise, setImageUrls rebuilds directly.
        if (firstLayout || layoutWidth != previousWidth) {
            populateGrid();
            firstLayout = false;
        }
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
    }

    public void setImageUrls(List<String> imageUrls) {
        // Null or empty input hides the grid and leaves the previously stored URLs in place.
        if (countImages(imageUrls) == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.imageUrls.clear();
            // The URLs are copied into this view's own list, so later edits to the caller's list
            // do not reach the grid.
            this.imageUrls.addAll(imageUrls);

            if (!firstLayout) {
                populateGrid();
            }
        }
    }

    /**
     * Rebuilds every cell from scratch; layoutWidth and itemSize must already hold the current
     * width, which is why onLayout calls it before clearing firstLayout.
     */
    public void populateGrid() {
        removeAllViews();

        int count = countImages(imageUrls);
        if (count > 0) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        // Rows must be known before the height is set, and both rows and columns before any cell
        // position is worked out.
        computeGridSize(count);
        updateHeight();

        for (int i = 0; i < count; i++) {

            String url = imageUrls.get(i);

            // Without expandAll, indices 0 to 7 become plain cells. Index 8 is a plain cell when
            // there are at most nine URLs; when there are more, it becomes an overlay cell and the
            // loop stops. Example: 12 URLs give nine cells, and the last reads "+3".
            if (!expandAll) {
                if (i < MAX_DISPLAY_COUNT - 1) {
                    RatioImageView imageView = createImageView(i, url);
                    addImageView(imageView, i, url, false);
                } else {
                    if (count > MAX_DISPLAY_COUNT) {
                        RatioImageView imageView = createImageView(i, url);
                        addImageView(imageView, i, url, true);
                        break;
                    }
                    RatioImageView imageView = createImageView(i, url);
                    addImageView(imageView, i, url, false);
                }
            } else {
                RatioImageView imageView = createImageView(i, url);
                addImageView(imageView, i, url, false);
            }
        }
    }

    private void updateHeight() {
        int width = itemSize;
        // Example: itemSize 100, two rows and spacing 3 give 100 * 2 + 3 = 203. getLayoutParams
        // must be non-null, which holds once the view has been laid out inside a parent.
        int height = (int) (width * rows + spacing * (rows - 1));

        LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    private RatioImageView createImageView(final int position, final String url) {
        RatioImageView imageView = new RatioImageView(context);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The listener captures this cell's index and URL and hands over the grid's live list, so
        // a tap reports whatever the list holds at that moment.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(position, url, imageUrls);
            }
        });

        return imageView;
    }

    private void addImageView(RatioImageView imageView, int position, String url, boolean showNumFlag) {
        int w = (int) ((layoutWidth - spacing * 2) / 3);
        int[] pos = getGridPosition(position);

        // Example with w 100 and spacing 3: position 4 in three columns is row 1, column 1, giving
        // the box 103,103 to 203,203; with four images (two columns), position 3 lands there too.
        int left = (int) ((w + spacing) * pos[1]);
        int right = left + w;
        int top = (int) ((w + spacing) * pos[0]);
        int bottom = top + w;

        imageView.layout(left, top, right, bottom);
        addView(imageView);

        if (showNumFlag) {
            int more = countImages(imageUrls) - MAX_DISPLAY_COUNT;
            if (more > 0) {
                // The overlay is added after its image, so it draws on top of the same rectangle;
                // the black background at alpha 120 of 255 darkens the image beneath.
                TextView numFlagView = new TextView(context);
                numFlagView.setText("+" + String.valueOf(more));
                numFlagView.setTextColor(Color.WHITE);
                // Gravity centres the text in the cell, so no top padding is added.
                numFlagView.setPadding(0, 0, 0, 0);
                numFlagView.setTextSize(30f);
                numFlagView.setGravity(Gravity.CENTER);
                numFlagView.setBackgroundColor(Color.BLACK);
                numFlagView.getBackground().setAlpha(120);
                numFlagView.layout(left, top, right, bottom);
                addView(numFlagView);
            }
        }

        loadImage(imageView, url);
    }

    /**
     * Linear scan equal to row = position / columns and column = position % columns while position
     * is below rows times columns; otherwise, or when columns is 0, it returns row 0, column 0.
     */
    private int[] getGridPosition(int position) {
        int[] pos = new int[2];  // row, column
        out:
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (columns * i + j == position) {
                    pos[0] = i;
                    pos[1] = j;
                    break out;
                }
            }
        }

        return pos;
    }

    private void computeGridSize(int count) {
        // Examples: 0 to 3 images give one row of that many columns, 4 give two by two, 5 or 6
        // give two rows of three, and 7 or more give three columns with three rows, or with
        // expandAll enough rows to hold all of them (10 gives 4).
        if (count <= 3) {
            rows = 1;
            columns = count;
        } else if (count <= 6) {
            rows = 2;
            columns = 3;
            if (count == 4)  // four images are laid out two by two
                columns = 2;
        } else {
            columns = 3;
            if (expandAll) {
                rows = count / 3;
                if (count % 3 > 0)
                    rows++;
            } else {
                rows = 3;
            }
        }
    }

    /**
     * Gives one cell an explicit size at the grid's origin and makes the whole grid exactly that
     * tall; the subclass calls it once a loaded image's size is known.
     */
    protected void setImageSize(RatioImageView iv, int newW, int newH) {
        LayoutParams ivParams = new LayoutParams(newW, newH);
        iv.setLayoutParams(ivParams);
        iv.layout(0, 0, newW, newH);
        LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = newH;
        setLayoutParams(layoutParams);
    }

    private int countImages(List<String> imageUrls) {
        return imageUrls == null || imageUrls.size() == 0 ? 0 : imageUrls.size();
    }

    protected abstract void loadImage(RatioImageView iv, String url);

    protected abstract boolean loadSizedImage(RatioImageView iv, String url, int position);

    /**
     * Receives the tapped cell's index in the URL list and the grid's live list.
     */
    protected abstract void onImageClick(int position, String url, List<String> imageUrls);
}
