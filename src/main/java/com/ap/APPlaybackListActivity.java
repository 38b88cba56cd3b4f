/*
 * Lists a device's recordings in two tabs: remote files fetched page by page from the device, and
 * local MP4 files named after the device. The remote list starts with a request in onCreate; each
 * reply reaches onPlaybackFile, which moves onto the UI thread, appends names to the adapter and
 * requests the next page. The local tab is a ClipPage grid whose bindings enqueue QueueCache jobs
 * on mQueue. Worker threads started in onCreate take those jobs, build video thumbnails and post
 * them back through mHandler. mCaches, keyed by file, is shared by binding, deletion and
 * clearCache.
 */
package com.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.global.App;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.Utils;
import com.lannomex.widget.ClipLayout;
import com.lannomex.widget.ClipPage;
import com.lannomex.widget.ProgressWheel;
import com.lannomex.widget.TabView;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.SdRecfileSearchBean;
import ilnk.lib.define.CmdDefine;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.regex.Pattern;

public class APPlaybackListActivity extends BaseActivity implements APListener.OnPlaybackFileCallbakListener {
    public static final String TAG = "APPlaybackListActivity";
    public static int currentFile = 0;
    /**
     * Main-looper handler that the QueueThread workers use to hand finished thumbnails back to the
     * UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    ArrayList<String> list = new ArrayList<>();
    /**
     * 初始化队列
     */
    BlockingQueue<QueueCache> mQueue = new PriorityBlockingQueue<QueueCache>();
    /**
     * 视频缓存，防止视频的重复加载
     */
    HashMap<File, QueueCache> mCaches = new HashMap<>();
    /**
     * Workers started in onCreate and interrupted in onDestroy, which ends their blocking take()
     * loop.
     */
    List<Thread> mQueueThreads = new ArrayList<Thread>();
    TabView tabViewTop;
    RecyclerView recyclerView;
    ClipLayout clipLayoutInner;
    RelativeLayout layout_empty_device;
    TextView text_title;
    APPlaybackAdapter mAdapter;
    LinearLayoutManager mLinearLayoutManager;
    MaterialDialog mDialog;
    ProgressWheel progressView;
    LocalPage mLocalPage;
    APDevice mDevice;
    /**
     * Set whenever a page is requested; the next reply clears it and hides the progress wheel.
     */
    boolean searchFlag = false;
    /**
     * Index of the last requested page of 128 entries; the next request's offset is searchPage *
     * 128.
     */
    int searchPage = 0;
    boolean isRegFilter;

    /**
     * Counts entries in /sys/devices/system/cpu whose whole name is "cpu" plus one digit, so
     * cpu0..cpu7 gives 8 while "cpufreq" or "cpu10" are not counted; falls back to 1 if anything
     * throws.
     */
    private int getNumCores() {
        int current_cpus = 1;
        try {
            File cpuInfo = new File("/sys/devices/system/cpu/");
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            // listFiles returns null when the directory cannot be listed; cpus.length then throws,
            // the catch runs, and the result stays 1.
            File[] cpus = cpuInfo.listFiles(new CpuFilter());
            current_cpus = cpus.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return current_cpus;
    }

    /**
     * Registered for screen-off broadcasts by regFilter; onReceive takes no action.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first, since searchFile below sends the request to mDevice.deviceId.
        mDevice = (APDevice) getIntent().getSerializableExtra("device");
        setContentView(R.layout.ap_activity_playback_list);
        regFilter();
        // Starts one worker more than the core count, e.g. 5 on a 4-core device; the loop
        // condition calls getNumCores again on each pass.
        for (int i = 0; i < getNumCores() + 1; i++) {
            Thread mThread = new QueueThread();
            mThread.start();
            mQueueThreads.add(mThread);
        }

        // Registered before the first request is sent, so its replies reach onPlaybackFile.
        APListener.setOnPlaybackFileCallbakListener(this);
        // Asks for the first page: offset 0, up to 128 entries. Results arrive through
        // onPlaybackFile, which asks for the next page until the last.
        searchFile(0, 128);
    }

    /**
     * Sends a record-file list request for nmb entries starting at offSet; the answer comes back
     * asynchronously through onPlaybackFile, not from this call.
     */
    private void searchFile(int offSet, int nmb) {
        searchFlag = true;
        SdRecfileSearchBean rcdFile = new SdRecfileSearchBean(offSet, nmb);
        IlnkApi.CmdExcute(mDevice.deviceId, 0xFF, CmdDefine.CMD_SD_RECORDFILE_GET, rcdFile);
    }


    @Override
    protected void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(mContext.getResources().getString(R.string.playback) + "-" + mDevice.deviceName);


        progressView = (ProgressWheel) findViewById(R.id.progressView);
        clipLayoutInner = ((ClipLayout) findViewById(R.id.clipLayoutInner));
        layout_empty_device = (RelativeLayout) findViewById(R.id.layout_empty_device);

        mLocalPage = new LocalPage(mContext);

        tabViewTop = (TabView) findViewById(R.id.tabViewTop);
        tabViewTop.setLineEnable(false);
        tabViewTop.setTabViewListener(new TabView.TabViewListener() {
            @Override
            public void onTabSelected(int index) {
                switch (index) {
                    case 0:
                        // Remote tab: if the local page is on the stack, set the reveal centre to
                        // the middle of the left half (width 800 gives cx 200) and pop it.
                        if (clipLayoutInner.getPageStack().size() > 0) {
                            mLocalPage.setCx(tabViewTop.getWidth() / 4);
                            mLocalPage.setCy(0);
                            clipLayoutInner.popClipPage();
                        }
                        break;
                    case 1:
                        // Local tab: push the local page only if it is not already shown, centred
                        // on the right half (width 800 gives cx 600).
                        if (clipLayoutInner.getPageStack().size() <= 0) {
                            mLocalPage.setCx(tabViewTop.getWidth() / 4 * 3);
                            mLocalPage.setCy(0);
                            clipLayoutInner.pushClipPage(mLocalPage);
                        }
                        break;
                }
            }
        });

        // Tabs are added in this order, so index 0 is remote and index 1 is local in
        // onTabSelected.
        tabViewTop.addTab(R.string.remotion_record);
        tabViewTop.addTab(R.string.local_record);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mAdapter = new APPlaybackAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);


        // Opens APPlaybackActivity for the tapped remote file, passing the device and the file
        // name.
        mAdapter.setOnItemClickListener(new APPlaybackAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String file) {
                Intent i = new Intent(mContext, APPlaybackActivity.class);
                i.putExtra("device", mDevice);
                i.putExtra("filename", file);
                mContext.startActivity(i);
            }
        });

    }

    /**
     * isRegFilter records the registration, so onStop unregisters only a registered receiver and
     * onStart registers it only once.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);// 屏幕灭屏广播
        registerReceiver(receiver, filter);
        isRegFilter = true;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isRegFilter) {
            isRegFilter = false;
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isRegFilter) {
            regFilter();
        }
    }

    /**
     * 回收本地录像数据
     */
    private void clearCache() {
        // Recycles every cached thumbnail. Entries whose job has not finished have a null bitmap;
        // the resulting exception is swallowed so the loop goes on. Then empties the map.
        for (File key : mCaches.keySet()) {
            final QueueCache cache = mCaches.get(key);
            try {
                cache.getBitmap().recycle();
            } catch (Exception e) {
            }
        }
        mCaches.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清除bitmap的缓存
        new Thread() {
            @Override
            public void run() {
                super.run();
                clearCache();
            }
        }.start();

        // Interrupting makes each worker's mQueue.take() throw InterruptedException, which ends
        // its loop.
        for (Thread thread : mQueueThreads) {
            thread.interrupt();
        }
    }


    @Override
    public void onPlaybackFile(final int size, final String filename, final int pageCount, final boolean isEnd) {
        // The callback touches views and the adapter, so its work is moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (searchFlag) {
                    searchFlag = false;
                    progressView.setVisibility(View.GONE);
                }
                if (size > 0) {
                    mAdapter.addData(filename);
                }
                if (isEnd && ++searchPage < pageCount) {
                    searchFile(searchPage * 128, 128);
                }
            }
        });
    }

    /**
     * 本地录像
     */
    class LocalPage extends ClipPage {

        RecyclerView recyclerView;
        LocalRecordAdapter mAdapter;
        GridLayoutManager mGridLayoutManager;


        public LocalPage(Context context) {
            super(context);
        }

        @Override
        public View onCreateView(Context context) {
            View view = LayoutInflater.from(APPlaybackListActivity.this.mContext).inflate(R.layout.clip_layout_local_record, null);
            initView(view);
            return view;
        }

        public void initView(View view) {
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            // Local recordings are shown three per row.
            mGridLayoutManager = new GridLayoutManager(APPlaybackListActivity.this.mContext, 3);
            recyclerView.setLayoutManager(mGridLayoutManager);

            mAdapter = new LocalRecordAdapter(APPlaybackListActivity.this.mContext);
            recyclerView.setAdapter(mAdapter);

            // listFiles returns null when the directory is missing; the adapter then reports zero
            // items.
            File file = new File(Environment.getExternalStorageDirectory() + "/Visinet/record");
            File[] datas = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    boolean isFile = false;
                    try {
                        String filepath = pathname.getName();
                        // Accepts names ending in ".mp4", ignoring case and surrounding spaces,
                        // whose text before the first underscore equals deviceId, e.g. "ID_x.mp4"
                        // for device "ID". Any exception rejects the file.
                        if (filepath.trim().toLowerCase().endsWith(".mp4") && filepath.split("_")[0].equals(mDevice.deviceId)) {
                            isFile = true;
                        }
                    } catch (Exception e) {

                    }
                    return isFile;
                }
            });
            mAdapter.updateDatas(datas);
        }


        private class LocalRecordAdapter extends RecyclerView.Adapter<LocalRecordAdapter.ViewHolder> {

            Context mContext;
            LayoutInflater inflater;
            File[] mDatas = null;

            public LocalRecordAdapter(Context context) {
                mContext = context;
                inflater = LayoutInflater.from(context);
            }

            /**
             * Replaces the whole array and redraws every item; callers pass a new array rather
             * than editing the old one.
             */
            public void updateDatas(File[] datas) {
                mDatas = datas;
                notifyDataSetChanged();
            }

            @Override
            public int getItemCount() {
                return mDatas == null ? 0 : mDatas.length;
            }

            /**
             * Takes the text between the first and second underscores and drops its last four
             * characters (the extension), e.g. "ID_123.mp4" gives "123", then formats that through
             * Utils.
             */
            public String getTimeString(File file) {
                String datas = file.getName().split("_")[1];
                datas = datas.substring(0, datas.length() - 4);
                return Utils.getFormatTellDate(App.application, datas);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, final int position) {
                final String time = getTimeString(mDatas[position]);
                holder.textTime.setText(time);

                final ImageView imageView = holder.imageView;
                // Tapping a thumbnail asks the system to play the file as video/mp4. The position
                // used is the one captured when the item was bound.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = mDatas[position];
                        intent.setDataAndType(Uri.fromFile(file), "video/mp4");
                        startActivity(intent);
                    }
                });
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long-press asks for confirmation, showing the formatted time, before
                        // deleting the file.
                        new MaterialDialog.Builder(mContext)
                                .limitIconToDefaultSize()
                                .title(R.string.delete_record)
                                .content(mContext.getResources().getString(R.string.sure_to_delete) + " " + time + "?")
                                .positiveText(R.string.sure).negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Copies every entry except the deleted one into an array one
                                // shorter; with 4 files and position 1, entries 0, 2 and 3 land at
                                // 0, 1 and 2.
                                File[] newDatas = new File[mDatas.length - 1];
                                int index = 0;
                                File tempFile = mDatas[position];
                                for (int i = 0; i < mDatas.length; i++) {
                                    if (i != position) {
                                        newDatas[index] = mDatas[i];
                                        index++;
                                    }
                                }
                                // Drops the cache entry so a file later recorded at the same path
                                // gets a fresh thumbnail job.
                                mCaches.remove(tempFile);
                                Utils.deleteFile(tempFile);
                                updateDatas(newDatas);
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {

                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {

                            }
                        }).show();
                        return false;
                    }
                });


                // Cache entries are keyed by file. An entry exists from the moment its job is
                // queued, so rebinding before the thumbnail is ready shows a blank image instead of
                // queueing the file again; the worker then fills the view the file is bound to now.
                imageView.setTag(mDatas[position]);
                if (mCaches.containsKey(mDatas[position])) {
                    QueueCache cache = mCaches.get(mDatas[position]);
                    cache.setImageView(imageView);
                    if (cache.getBitmap() != null) {
                        imageView.setImageBitmap(cache.getBitmap());
                    } else {
                        imageView.setImageBitmap(null);
                    }
                } else {
                    // Clears the image so a recycled view does not keep showing the previous
                    // file's thumbnail while this one is built.
                    imageView.setImageBitmap(null);
                    QueueCache mCache = new QueueCache();
                    // The worker sets the thumbnail on this ImageView while it still shows the file.
                    mCache.setImageView(imageView);
                    mCache.setFile(mDatas[position]);
                    mCache.setPosition(position);
                    try {
                        // PriorityBlockingQueue is unbounded, so put does not wait for space.
                        mQueue.put(mCache);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Stored immediately with a null bitmap, marking the job as queued.
                    mCaches.put(mDatas[position], mCache);

                }


            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
                View v = inflater.inflate(R.layout.recycler_item_local_record, null);
                return new ViewHolder(v);
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                public ImageView imageView;
                public TextView textTime;

                public ViewHolder(View itemView) {
                    super(itemView);
                    imageView = (ImageView) itemView.findViewById(R.id.imageView);
                    textTime = (TextView) itemView.findViewById(R.id.textTime);
                }
            }
        }

    }


    /**
     * A thumbnail job and its result. The worker fills in bitmap, and the UI thread may repoint
     * imageView when the file is rebound. compareTo treats every pair as equal, so the priority
     * queue sets no order among jobs.
     */
    public static class QueueCache implements Comparable {
        public ImageView imageView;
        public Bitmap bitmap;
        public File file;
        public int position;

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public int compareTo(Object another) {
            return 0;
        }
    }

    /**
     * Takes jobs until interrupted and builds a MINI_KIND thumbnail for each; createVideoThumbnail
     * may return null. On the main thread, the bitmap is applied only if the view's tag still
     * equals the job's file, because a recycled view may now show another file.
     */
    class QueueThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    final QueueCache cache = mQueue.take();
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(cache.getFile().getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                    cache.setBitmap(bitmap);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cache.getFile().equals(cache.getImageView().getTag())) {
                                cache.getImageView().setImageBitmap(cache.getBitmap());
                            }
                        }
                    });
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
