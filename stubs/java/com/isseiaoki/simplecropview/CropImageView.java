// Stand-in for SimpleCropView 1.1.x CropImageView: shows an image under a crop frame that the finger moves and resizes, and crops it.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.util.Logger;
import com.isseiaoki.simplecropview.util.Utils;

public class CropImageView extends ImageView {
    /** Frame shapes: FIT_IMAGE keeps the image's own ratio, FREE any, CUSTOM the one given to setCustomRatio. */
    public enum CropMode { FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM }

    private static final int MAX_SIZE = 4096;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private final RectF img = new RectF();
    private CropMode mode = CropMode.FREE;
    private int customX = 1, customY = 1, srcW, srcH;
    private Bitmap bitmap;
    private Uri source;
    /** frame: in view coordinates; pending: a frame in source image coordinates waiting for the layout. */
    private RectF frame, pending;
    /** 0 none, 1 moving the frame, 2 + corner index when resizing. */
    private int drag;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        initFrame();
    }

    public void setCustomRatio(int x, int y) {
        customX = x;
        customY = y;
        setCropMode(CropMode.CUSTOM);
    }

    public void setDebug(boolean debug) {
        Logger.enabled = debug;
    }

    public Uri getSourceUri() {
        return source;
    }

    /** The frame in the loaded image's full-size pixel coordinates, or null before an image is shown. */
    public RectF getActualCropRect() {
        return frame == null ? null : map(frame, img, new RectF(0, 0, srcW, srcH));
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    public CropRequest crop(Uri uri) {
        return new CropRequest(uri);
    }

    public class LoadRequest {
        private final Uri uri;
        private RectF initial;
        private boolean thumbnail;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        /** The first frame, in the image's full-size pixel coordinates; null for the mode's default. */
        public LoadRequest initialFrameRect(RectF rect) {
            initial = rect;
            return this;
        }

        /** true: decode only as large as the view (crop() decodes the source again at full size). */
        public LoadRequest useThumbnail(boolean use) {
            thumbnail = use;
            return this;
        }

        /**
         * Decodes on the calling thread in this stub and posts only the callback to the main
         * thread, so the image is laid out before execute returns; SimpleCropView decodes on a
         * background thread and returns at once.
         */
        public void execute(LoadCallback callback) {
            try {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int max = Math.max(getWidth(), getHeight());
                if (max == 0) max = Math.max(dm.widthPixels, dm.heightPixels);
                int[] size = new int[2];
                Bitmap b = Utils.decodeSampledBitmap(getContext(), uri, thumbnail ? max : MAX_SIZE, size);
                source = uri;
                srcW = size[0];
                srcH = size[1];
                bitmap = b;
                frame = null;
                pending = initial;
                setImageBitmap(b);
                layoutImage();
                Logger.i("Loaded " + uri + " (" + srcW + "x" + srcH + ")");
                main.post(callback::onSuccess);
            } catch (Exception | OutOfMemoryError e) {
                main.post(() -> callback.onError(e));
            }
        }
    }

    public class CropRequest {
        private final Uri uri;

        CropRequest(Uri uri) {
            this.uri = uri;
        }

        /** Crops the frame's part of the image at uri (the shown bitmap when null). */
        public void execute(CropCallback callback) {
            try {
                if (frame == null) throw new IllegalStateException("No image to crop");
                Bitmap full = uri == null ? bitmap : Utils.decodeSampledBitmap(getContext(), uri, MAX_SIZE, null);
                Rect r = new Rect();
                map(frame, img, new RectF(0, 0, full.getWidth(), full.getHeight())).round(r);
                r.intersect(0, 0, full.getWidth(), full.getHeight());
                Bitmap out = Bitmap.createBitmap(full, r.left, r.top, r.width(), r.height());
                main.post(() -> callback.onSuccess(out));
            } catch (Exception | OutOfMemoryError e) {
                main.post(() -> callback.onError(e));
            }
        }
    }

    /** r, given relative to rectangle from, placed the same way relative to rectangle to. */
    private static RectF map(RectF r, RectF from, RectF to) {
        float sx = to.width() / from.width(), sy = to.height() / from.height();
        return new RectF(to.left + (r.left - from.left) * sx, to.top + (r.top - from.top) * sy,
                to.left + (r.right - from.left) * sx, to.top + (r.bottom - from.top) * sy);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (frame != null) pending = getActualCropRect();
        layoutImage();
    }

    /** Fits the image centred in the view and places the frame on it. */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float s = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        img.set(0, 0, bitmap.getWidth() * s, bitmap.getHeight() * s);
        img.offset((getWidth() - img.width()) / 2, (getHeight() - img.height()) / 2);
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate(img.left, img.top);
        setImageMatrix(m);
        if (pending == null) {
            initFrame();
        } else {
            frame = map(pending, new RectF(0, 0, srcW, srcH), img);
            if (!frame.intersect(img)) frame.set(img);
            pending = null;
            invalidate();
        }
    }

    private float ratio() {
        switch (mode) {
            case FIT_IMAGE: return srcW / (float) srcH;
            case RATIO_4_3: return 4f / 3;
            case RATIO_3_4: return 3f / 4;
            case SQUARE: return 1;
            case RATIO_16_9: return 16f / 9;
            case RATIO_9_16: return 9f / 16;
            case CUSTOM: return customX / (float) customY;
            default: return 0;
        }
    }

    /** The largest frame of the mode's shape, centred on the image. */
    private void initFrame() {
        if (img.isEmpty()) return;
        float r = ratio(), w = img.width(), h = img.height();
        if (r > 0) {
            if (w / h > r) w = h * r;
            else h = w / r;
        }
        frame = new RectF(img.centerX() - w / 2, img.centerY() - h / 2, img.centerX() + w / 2, img.centerY() + h / 2);
        invalidate();
    }

    /** Corners 0..3: left-top, right-top, left-bottom, right-bottom. */
    private float cornerX(int i) {
        return i % 2 == 0 ? frame.left : frame.right;
    }

    private float cornerY(int i) {
        return i < 2 ? frame.top : frame.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (frame == null) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drag = frame.contains(x, y) ? 1 : 0;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - cornerX(i), y - cornerY(i)) < 24 * dp) drag = 2 + i;
                }
                if (drag == 0) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 1) {
                    frame.offset(Math.max(img.left - frame.left, Math.min(img.right - frame.right, x - lastX)),
                            Math.max(img.top - frame.top, Math.min(img.bottom - frame.bottom, y - lastY)));
                } else if (drag > 1) {
                    resize(drag - 2, x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drag = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves corner c to (x, y) within the image, the opposite corner staying, in the mode's shape. */
    private void resize(int c, float x, float y) {
        boolean right = c % 2 == 1, bottom = c >= 2;
        float ax = cornerX(3 - c), ay = cornerY(3 - c);
        float maxW = right ? img.right - ax : ax - img.left, maxH = bottom ? img.bottom - ay : ay - img.top;
        float w = Math.min(Math.max(right ? x - ax : ax - x, 40 * dp), maxW);
        float h = Math.min(Math.max(bottom ? y - ay : ay - y, 40 * dp), maxH);
        float r = ratio();
        if (r > 0) {
            if (w / h > r) h = w / r;
            else w = h * r;
            if (h > maxH) {
                h = maxH;
                w = h * r;
            }
            if (w > maxW) {
                w = maxW;
                h = w / r;
            }
        }
        frame.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame == null) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawRect(img.left, img.top, img.right, frame.top, paint);
        canvas.drawRect(img.left, frame.bottom, img.right, img.bottom, paint);
        canvas.drawRect(img.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, img.right, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x88FFFFFF);
        paint.setStrokeWidth(dp);
        for (int i = 1; i < 3; i++) {
            float gx = frame.left + frame.width() * i / 3, gy = frame.top + frame.height() * i / 3;
            canvas.drawLine(gx, frame.top, gx, frame.bottom, paint);
            canvas.drawLine(frame.left, gy, frame.right, gy, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * dp);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 4; i++) canvas.drawCircle(cornerX(i), cornerY(i), 7 * dp, paint);
    }
}
