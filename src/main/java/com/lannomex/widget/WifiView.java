/*
 * Draws an animated connecting indicator: a bitmap centred in the view, surrounded by seven
 * concentric ring outlines that turn blue one by one from the inside out and then all reset to
 * grey. A background thread started in the constructor advances a shared index every 200 ms and
 * posts invalidate() to the main thread. onDraw colours each ring by comparing its number with
 * that index. The loop stops once the view is detached from its window.
 */
package com.lannomex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lannomex.sunluxy.R;
import com.lannomex.utils.Utils;

public class WifiView extends RelativeLayout {

    static final int lineCount = 8;
    static final int iconSize = 60;
    static final int strokeWidth = 2;

    Paint mPaint;

    Bitmap iconBitmap;

    volatile boolean isRun;

    Handler mHandler = new Handler(Looper.getMainLooper());

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // As a ViewGroup, RelativeLayout skips onDraw by default, so without this call neither the
        // icon nor the rings would paint.
        setWillNotDraw(false);

        iconBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_wifi_connecting);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(Utils.dp2px(getContext(),strokeWidth));

        isRun = true;
        mThread.start();
    }


    int index = -1;

    private Thread mThread = new Thread() {
        @Override
        public void run() {
            while (isRun) {
                // The index runs 0 through 7, then -1, which is a cycle of nine ticks or 1.8 s; at
                // -1 every ring is grey, and at 6 and 7 all seven are blue because the highest
                // ring number is 6.
                index++;
                if(index  >= lineCount)index = -1;

                // invalidate() must run on the UI thread, so it is posted to the main-looper
                // handler instead of being called from this thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRun = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // This local pixel value shadows the dp constant. For example, if dp2px returns 180, a 300
        // px square view gives lineWidth (300-180)/8 = 15, and the ring radii run from (180+15)/2
        // = 97 to (180+105)/2 = 142.
        int iconSize = Utils.dp2px(getContext(),WifiView.iconSize);

        //绘制中心图标
        canvas.drawBitmap(iconBitmap,
                new Rect(0,0,iconBitmap.getWidth(),iconBitmap.getHeight()),
                new Rect((getWidth() - iconSize)/2,(getHeight() - iconSize)/2,
                        (getWidth() - iconSize)/2 + iconSize,
                        (getHeight() - iconSize)/2 + iconSize),
                null);

        int size = getWidth() < getHeight() ? getWidth() : getHeight();
        int lineWidth = (size - iconSize)/lineCount;

        //画圆
        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < lineCount-1;i++){
            if(i <= index){
                mPaint.setColor(0xFF1FD3FF);
            }else{
                mPaint.setColor(0XFFCCCCCC);
            }
            canvas.drawCircle(getWidth()/2,getHeight()/2,(iconSize + (i+1)*lineWidth)/2,mPaint);
        }
    }
}
