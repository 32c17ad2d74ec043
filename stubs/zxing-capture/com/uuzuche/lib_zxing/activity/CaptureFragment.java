// Stands in for lib-zxing's CaptureFragment: the camera is a device, so the picture it would see is the file
// named by the system property portal.qr.image, decoded with zxing core.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes once on resume and once per restartPreviewAndDecode(), off the main thread; the callback
 * runs on the main thread. No picture set: nothing is seen and nothing is reported. A picture that
 * can't be read or holds no code: onAnalyzeFailed(). The layout's preview_view shows the picture.
 */
public class CaptureFragment extends Fragment {
    public static final String IMAGE_PROPERTY = "portal.qr.image";
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private SurfaceView preview;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /**
     * The flag is ignored and this stub makes no sound. The library's fragment can play a beep
     * when a scan succeeds.
     */
    public void setPlayBeep(boolean playBeep) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
        int id = getResources().getIdentifier("preview_view", "id", getContext().getPackageName());
        preview = view.findViewById(id);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        restartPreviewAndDecode();
    }

    @Override
    public void onDestroy() {
        decoder.shutdownNow();
        super.onDestroy();
    }

    public void restartPreviewAndDecode() {
        final String path = System.getProperty(IMAGE_PROPERTY);
        if (TextUtils.isEmpty(path) || decoder.isShutdown()) return;
        decoder.execute(() -> {
            Bitmap bitmap = read(path);
            String text = bitmap == null ? null : decode(bitmap);
            main.post(() -> deliver(bitmap, text));
        });
    }

    private static Bitmap read(String path) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private void deliver(Bitmap bitmap, String text) {
        if (!isResumed() || analyzeCallback == null) return;
        if (bitmap != null) show(bitmap);
        if (text == null) {
            analyzeCallback.onAnalyzeFailed();
            return;
        }
        analyzeCallback.onAnalyzeSuccess(bitmap, text);
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(binary,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private void show(Bitmap bitmap) {
        if (preview == null) return;
        SurfaceHolder holder = preview.getHolder();
        Canvas canvas = holder.getSurface() != null && holder.getSurface().isValid() ? holder.lockCanvas() : null;
        if (canvas == null) return;
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        holder.unlockCanvasAndPost(canvas);
    }
}
