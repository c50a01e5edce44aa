/*
 * Sizes a video surface by writing its layout params, using the display metrics, an available
 * width and height, the video's pixel size and a mode string. applyDisplayMode picks a frame size
 * and stores it as the current size. updateBounds sets the min/max limits that applyZoom checks.
 * applyZoom steps the current size by 60 px, rejects any step outside those limits, and refreshes
 * zoomPercentage against the fit size. Call applyDisplayMode and updateBounds before applyZoom:
 * while the bounds are -1, any positive height exceeds maxHeight, so every step is rejected.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.virat_VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;
import developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer.model.FrameSize;

public class ResizeSurfaceView extends SurfaceView {

    /**
     * Set by the first applyZoom call in Stretch mode and cleared nowhere here. Only that call
     * starts from the recomputed stretch size; later calls start from the current size.
     */
    private boolean stretched = false;

    /**
     * Zoom limits, -1 until updateBounds fills them.
     */
    private int maxHeight = -1;
    private int maxWidth = -1;
    private int minHeight = -1;
    private int minWidth = -1;
    /**
     * Last accepted frame size, written by applyDisplayMode and by each accepted zoom step;
     * applyZoom starts from it and falls back to it.
     */
    private int currentHeight = -1;
    private int currentWidth = -1;
    /**
     * Stays -1 until applyZoom accepts a step, because applyDisplayMode does not update it.
     */
    private int zoomPercentage = -1;

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    //width, height, vwidth, vheight
    private FrameSize computeFitSize(float width, float height, int vWidth, int vHeight) {

        // Uses "100%", so the fit size is the Fit Screen size after the 100% reduction. For a
        // 1920x1080 video on a 2000x1000 display this is 888x499, not 1777x1000.
        return computeSize(width, height, vWidth, vHeight, "100%", false);
    }

    /**
     * The ratio flips with orientation, and callers multiply or divide by it to match. A portrait
     * display gives width/height (1920x1080 gives 1.777); a landscape or square display gives
     * height/width (0.5625).
     */
    private float aspectRatio(int width, int height) {

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        if (metrics.widthPixels < metrics.heightPixels) {

            return (float) width / (float) height;
        } else {
            return (float) height / (float) width;
        }
    }


    /**
     * width and height are the available area, read only by the portrait-display Fit Screen
     * branches and the portrait-display 100% scaling; every other branch uses the display's own
     * pixels.
     */
    private FrameSize computeSize(float width, float height, int vWidth, int vHeight, String displayMode, boolean ignoreMode) {

        FrameSize result = new FrameSize();

        String mode = displayMode;

        // "100%" is laid out like "Fit Screen" first, then scaled down below
        if (displayMode == "100%") {
            mode = "Fit Screen";
        }

        // If either video side is zero or negative, every sizing step is skipped and the FrameSize
        // comes back as constructed.
        if (vWidth > 0 && vHeight > 0) {

            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int displayWidth = displayMetrics.widthPixels;
            int displayHeight = displayMetrics.heightPixels;
            int displayStatusBarHeight = (int) (getContext().getResources().getDisplayMetrics().density * 0.0F);


            float ar = aspectRatio(vWidth, vHeight);

            // Stretch fills the whole display. With ignoreMode, one side is then recomputed from
            // the video's own shape: on a 2000x1000 display a 1920x1080 video gets a width of 1000
            // * 1920 / 1080 = 1777, in either orientation.
            if (mode == "Stretch") {
                result.height = displayHeight;
                result.width = displayWidth;
                if (ignoreMode) {
                    if (vWidth > vHeight) {

                        result.width = (int) ((float) result.height * vWidth / vHeight);
                    } else {
                        result.height = (int) ((float) result.width * vHeight / vWidth);
                    }
                }
            } else {


                // A square display matches neither orientation branch, so only the Stretch step or
                // the 100% step can set a size there.
                if (displayWidth < displayHeight) {    //portrait mode
                    if (vWidth > vHeight) {
                        if (mode != "Fit Screen") {

                            result.height = displayHeight;
                            result.width = (int) (result.height * ar);

                        } else {
                            // Fit Screen keeps the side that limits. With 1000x2000 available and
                            // ar 1.777: 1000 / 1.777 = 562, which is at most 2000, so the frame is
                            // 1000x562.
                            if ((width / ar) > height) {
                                result.height = (int) height;
                                result.width = (int) (height * ar);
                            } else {
                                result.height = (int) (width / ar);
                                result.width = (int) width;
                            }
                        }
                    } else {
                        if (vWidth > vHeight) {
                        } else {
                            if (mode != "Fit Screen") {
                                result.height = displayHeight;
                                result.width = (int) (result.height * ar);
                            } else {
                                // Portrait video, so ar is below 1. With 1080x1920 (ar 0.5625) and
                                // 1000x2000 available: 2000 * 0.5625 = 1125, which exceeds 1000,
                                // so the frame is 1000 wide and 1777 high.
                                if ((height * ar) > width) {
                                    result.height = (int) (width / ar);
                                    result.width = (int) width;
                                } else {
                                    result.height = (int) height;
                                    result.width = (int) (height * ar);
                                }
                            }
                        }
                    }


                } else if (displayWidth > displayHeight) {    //landscape mode
                    if (vWidth > vHeight) {   //landscape video
                        final double extraStretch = 1.5;

                        // The height the video would have at full display width; 2000 * 0.5625 =
                        // 1125 on a 2000x1000 display.
                        int videoFullHeight = (int) (displayWidth * ar);


                        // Negative when that full-width height overflows the display (1000 - 1125
                        // = -125).
                        int extraSpace = displayHeight - videoFullHeight;
                        if (mode != "Fit Screen") {
                            // The sign factor always makes the height grow by 1.5 × |extraSpace|.
                            // Example: 1125 + 187 = 1312 high, then 1312 / 0.5625 = 2332 wide.
                            result.height = (int) (videoFullHeight + extraSpace * (extraStretch * ((extraSpace < 0) ? -1 : 1)));
                            result.width = (int) (result.height / ar);
                        } else {
                            // The full-width height overflows the display, so the height limits.
                            if ((displayWidth * ar) > displayHeight) {
                                result.height = displayHeight - displayStatusBarHeight;
                                result.width = (int) (result.height / ar);
                            } else {
                                // The else below is reached only when the full-width height,
                                // truncated, equals the display height. Then extraSpace is 0 and
                                // the frame is display width by videoFullHeight.
                                if (videoFullHeight < displayHeight) {
                                    result.height = (int) (displayWidth * ar);
                                    result.width = displayWidth;
                                } else {
                                    result.width = displayWidth + extraSpace;
                                    result.height = (int) (videoFullHeight + extraSpace * extraStretch);
                                }
                            }
                        }
                    } else {    //portrait video
                        // Inside the portrait-video branch this holds only for a square video,
                        // which gets a square frame the height of the display.
                        if (vWidth >= vHeight) {
                            result.height = displayHeight - displayStatusBarHeight;
                            result.width = result.height;
                        } else {
                            // Here ar is height/width above 1. A 1080x1920 video on a 2000x1000
                            // display gives 1000 high and 1000 / 1.777 = 562 wide; the other modes
                            // take full width, 2000 wide and 3555 high.
                            if (mode == "Fit Screen") {
                                result.height = displayHeight - displayStatusBarHeight;
                                result.width = (int) (result.height / ar);
                            } else {
                                result.height = (int) (displayWidth * ar);
                                result.width = displayWidth;
                            }
                        }
                    }
                }
            }
            // Halves the landscape-display result, or uses two thirds of the available side on a
            // portrait display. Example: the 1777x1000 fit becomes 888 wide and 888 * 0.5625 = 499
            // high. With 1000 available on a portrait display, it becomes 666 wide and 666 / 1.777
            // = 374 high.
            if (displayMode == "100%") {
                if (vWidth > vHeight) {
                    if (displayWidth > displayHeight) {
                        result.width /= 2;
                        result.height = (int) (result.width * ar);
                    } else {
                        result.width = (int) (width / 1.5);
                        result.height = (int) (result.width / ar);
                    }
                } else {
                    if (displayWidth > displayHeight) {
                        result.height /= 2;
                        result.width = (int) (result.height / ar);
                    } else {
                        result.height = (int) (height / 1.5);
                        result.width = (int) (result.height * ar);
                    }
                }

            }
        }
        return result;
    }

    /**
     * Needs layout params already attached to the view. The view's size comes from the params,
     * while the surface buffer is fixed at the video's own size and scaled to fill the view.
     */
    public void applyDisplayMode(float width, float height, int vWidth, int vHeight, String displayMode) {

        FrameSize framSize = computeSize(width, height, vWidth, vHeight, displayMode, false);

        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = framSize.height;
        lp.width = framSize.width;

        currentWidth = framSize.width;
        currentHeight = framSize.height;

        setLayoutParams(lp);
        getHolder().setFixedSize(vWidth, vHeight);
        setVisibility(VISIBLE);
    }

    public int getZoomPercentage() {

        return zoomPercentage;
    }

    /**
     * Example: a 1920x1080 video on a 2000x1000 display gets widths 640 to 6000 and heights 360 to
     * 3375. A portrait display uses 4× the display height as its cap instead.
     */
    public void updateBounds(int vWidth, int vHeight) {

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        float ar = aspectRatio(vWidth, vHeight);

        if (vWidth > vHeight) {

            if (displayWidth > displayHeight) {
                maxWidth = 3 * displayWidth;
                minWidth = vWidth / 3;

                minHeight = (int) (minWidth * ar);
                maxHeight = (int) (maxWidth * ar);

            } else {

                maxHeight = 4 * displayHeight;
                minHeight = vHeight / 3;

                minWidth = (int) (minHeight * ar);
                maxWidth = (int) (maxHeight * ar);
            }
        } else {

            if (displayWidth > displayHeight) {
                maxHeight = 4 * displayHeight;
                minHeight = vHeight / 3;

                minWidth = (int) (minHeight / ar);
                maxWidth = (int) (maxHeight / ar);


            } else {
                maxWidth = 3 * displayWidth;
                minWidth = vWidth / 3;

                minHeight = (int) (minWidth / ar);
                maxHeight = (int) (maxWidth / ar);

            }
        }

    }

    /**
     * Compares the current size with the fit size along the same side that applyZoom steps, using
     * integer division. Example: 1777 / 888 gives 100 * 1777 / 888 = 200.
     */
    public void updateZoomPercentage(float width, float height, int vWidth, int vHeight) {

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;

        FrameSize fitSize = computeFitSize(width, height, vWidth, vHeight);


        if (vWidth > vHeight) {

            if (displayWidth > displayHeight) {

                zoomPercentage = 100 * currentWidth / fitSize.width;

            } else {

                zoomPercentage = (100 * currentHeight / fitSize.height);
            }
        } else {
            if (displayWidth > displayHeight) {

                zoomPercentage = (100 * currentHeight / fitSize.height);
            } else {

                zoomPercentage = 100 * currentWidth / fitSize.width;
            }
        }
    }

    /**
     * A scale of "z_in" grows the governing side by 60 px; any other value shrinks it. The other
     * side is always rederived from ar, so the shape stays the same.
     */
    public void applyZoom(float width, float height, int vWidth, int vHeight, String displayMode, String scale) {


        float ar = aspectRatio(vWidth, vHeight);

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;

        ViewGroup.LayoutParams lp = getLayoutParams();

        // Only the first Stretch call builds from the ignoreMode stretch size; the check below
        // still compares that size with the bounds.
        if (displayMode == "Stretch" && !stretched) {
            FrameSize stretchedSize = computeSize(width, height, vWidth, vHeight, "Stretch", true);

            lp.height = stretchedSize.height;
            lp.width = stretchedSize.width;
            stretched = true;

        } else {

            lp.height = currentHeight;
            lp.width = currentWidth;
        }
        if (scale == "z_in") {

            if (vWidth > vHeight) {

                if (displayWidth > displayHeight) {

                    // Example: 1777 + 60 = 1837 wide, and 1837 * 0.5625 = 1033 high.
                    lp.width += 60;
                    lp.height = (int) (lp.width * ar);

                } else {

                    lp.width += 60;
                    lp.height = (int) (lp.width / ar);

                }
            } else {
                if (displayWidth > displayHeight) {

                    lp.height += 60;
                    lp.width = (int) (lp.height / ar);

                } else {

                    lp.height += 60;
                    lp.width = (int) (lp.height * ar);

                }

            }

        } else {

            if (vWidth > vHeight) {

                if (displayWidth > displayHeight) {

                    lp.width -= 60;
                    lp.height = (int) (lp.width * ar);

                } else {

                    lp.width -= 60;
                    lp.height = (int) (lp.width / ar);

                }
            } else {
                if (displayWidth > displayHeight) {

                    lp.height -= 60;
                    lp.width = (int) (lp.height / ar);

                } else {

                    lp.height -= 60;
                    lp.width = (int) (lp.height * ar);

                }

            }

        }


        // A rejected size is not stored in currentWidth/currentHeight, and the view's params go
        // back to the last accepted size, which the next step starts from.
        if ((lp.height > maxHeight) || (lp.height < minHeight) || (lp.width > maxWidth) || (lp.width < minWidth)) {
            lp.height = currentHeight;
            lp.width = currentWidth;

            return;
        }

        currentHeight = lp.height;
        currentWidth = lp.width;

        // Runs after the current size is stored, so the percentage reflects the step just
        // accepted.
        updateZoomPercentage(width, height, vWidth, vHeight);

        setLayoutParams(lp);

        // The buffer stays at the video's size; only the view size changes between steps.
        getHolder().setFixedSize(vWidth, vHeight);

        setVisibility(VISIBLE);

    }
}
