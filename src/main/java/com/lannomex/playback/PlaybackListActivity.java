/*
 * onCreate registers the receiver before requesting the camera's record list, and the replies fill
 * the remote list or, by ack code, show an error or resend the request. The two tabs switch pages
 * on a ClipLayout: selecting the local tab pushes LocalPage and selecting the remote tab pops it,
 * each clip starting a quarter or three quarters across the tab bar. LocalPage shows matching
 * files in a three-column grid, opens one in an external player on tap and deletes it after
 * confirmation on long press. onDestroy unregisters the receiver and stops the thumbnail worker.
 */
package com.lannomex.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ap.APPlaybackAdapter;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.utils.Utils;
import com.lannomex.widget.ClipLayout;
import com.lannomex.widget.ClipPage;
import com.lannomex.widget.ProgressWheel;
import com.lannomex.widget.TabView;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists one camera's recordings on its SD card, plus a local tab of that camera's .mp4 files
 * (<external>/Visinet/record/<contactId>_<ms>.mp4), whose thumbnails are made on a worker thread.
 */
public class PlaybackListActivity extends BaseActivity {
    /**
     * Brings decoded thumbnails back to the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread decodes thumbnails one at a time in bind order; onDestroy shuts it down.
     */
    ExecutorService mThumbnailWorker = Executors.newSingleThreadExecutor();
    TabView tabViewTop;
    RecyclerView recyclerView;
    ClipLayout clipLayoutInner;
    RelativeLayout layout_empty_device;
    TextView text_title;
    APPlaybackAdapter mAdapter;
    LinearLayoutManager mLinearLayoutManager;
    ProgressWheel progressView;
    LocalPage mLocalPage;
    Contact contact;
    /**
     * Lets onDestroy unregister only a receiver that was registered, since unregistering twice
     * throws.
     */
    boolean isRegFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry the serialized Contact; its id, visitor id, password and
        // name are used throughout.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        setContentView(R.layout.ap_activity_playback_list);
        // Registered before the request, so the reply is not missed.
        regFilter();
        // The request is keyed by the contact's visitor id and password rather than its contact
        // id.
        P2PHandler.getInstance().getRecordFiles(contact.getVisitorID(), contact.contactPassword);
    }

    @Override
    protected void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        // Title is the playback string joined to the contact's name by a hyphen.
        text_title.setText(mContext.getResources().getString(R.string.playback) + "-" + contact.contactName);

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
                        // A non-empty page stack means the local page is showing, so popping
                        // returns to the remote list.
                        if (clipLayoutInner.getPageStack().size() > 0) {
                            // A quarter of the bar's width is the middle of its left half, e.g.
                            // 200 px of 800; tab 1 uses 600.
                            mLocalPage.setCx(tabViewTop.getWidth() / 4);
                            mLocalPage.setCy(0);
                            clipLayoutInner.popClipPage();
                        }
                        break;
                    case 1:
                        // Pushing only onto an empty stack keeps reselection from stacking the
                        // page twice.
                        if (clipLayoutInner.getPageStack().size() <= 0) {
                            mLocalPage.setCx(tabViewTop.getWidth() / 4 * 3);
                            mLocalPage.setCy(0);
                            clipLayoutInner.pushClipPage(mLocalPage);
                        }
                        break;
                }
            }
        });

        tabViewTop.addTab(R.string.remotion_record);
        tabViewTop.addTab(R.string.local_record);

        // The remote files are only listed: there is no player for this camera family.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mAdapter = new APPlaybackAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.SUNLUXY.ACK_RET_GET_PLAYBACK_FILES");
        filter.addAction("com.SUNLUXY.RET_GET_PLAYBACK_FILES");
        // From Android 13 a receiver flag is given; RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        isRegFilter = true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.SUNLUXY.RET_GET_PLAYBACK_FILES")) {
                // Names are appended to what the adapter holds, so each reply adds to the list.
                String[] names = intent.getStringArrayExtra("recordList");
                progressView.setVisibility(View.GONE);
                for (String name : names) {
                    mAdapter.addData(name);
                }
                // The empty view appears only for a reply with no names.
                layout_empty_device.setVisibility(names.length == 0 ? View.VISIBLE : View.GONE);
            } else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_PLAYBACK_FILES")) {
                // A missing result reads as -1, which matches no branch and leaves the spinner
                // running.
                int result = intent.getIntExtra("result", -1);
                // Only three codes act: two hide the spinner with a toast, one resends the same
                // request and keeps waiting.
                if (result == 9999) {
                    progressView.setVisibility(View.GONE);
                    T.showShort(mContext, R.string.pw_incrrect);
                } else if (result == 9998) {
                    Log.e("my", "net error resend:get record files");
                    // Sends the identical request again; every such ack triggers another resend.
                    P2PHandler.getInstance().getRecordFiles(contact.getVisitorID(), contact.contactPassword);
                } else if (result == 9996) {
                    progressView.setVisibility(View.GONE);
                    T.showShort(mContext, R.string.no_permission);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
        // shutdownNow drops queued thumbnail jobs and interrupts the running one.
        mThumbnailWorker.shutdownNow();
    }

    /**
     * The camera's recordings on the phone.
     */
    class LocalPage extends ClipPage {
        RecyclerView recyclerView;
        LocalRecordAdapter mAdapter;

        public LocalPage(Context context) {
            super(context);
        }

        @Override
        public View onCreateView(Context context) {
            View view = LayoutInflater.from(PlaybackListActivity.this.mContext).inflate(R.layout.clip_layout_local_record, null);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(PlaybackListActivity.this.mContext, 3));
            mAdapter = new LocalRecordAdapter(PlaybackListActivity.this.mContext);
            recyclerView.setAdapter(mAdapter);

            // PInterface.startRecord names the files <contactId>_<ms>.mp4.
            File file = new File(Environment.getExternalStorageDirectory() + "/Visinet/record");
            // If the folder is missing or unreadable listFiles returns null, which the adapter
            // counts as zero items.
            mAdapter.updateDatas(file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    String name = pathname.getName();
                    // The part before the first underscore must equal the contact id exactly:
                    // 123_5000.mp4 matches contact 123, while 1234_5000.mp4 and 123.mp4 do not;
                    // the extension test ignores case.
                    return name.toLowerCase().endsWith(".mp4") && name.split("_")[0].equals(contact.contactId);
                }
            }));
            return view;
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
             * Replacing the whole array and notifying a full change rebinds every row.
             */
            public void updateDatas(File[] datas) {
                mDatas = datas;
                notifyDataSetChanged();
            }

            @Override
            public int getItemCount() {
                return mDatas == null ? 0 : mDatas.length;
            }

            public String getTimeString(File file) {
                // Takes the part after the first underscore and drops its last four characters,
                // the extension: 123_5000.mp4 gives 5000, the milliseconds formatted for display.
                String datas = file.getName().split("_")[1];
                return Utils.getFormatTellDate(App.application, datas.substring(0, datas.length() - 4));
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, final int position) {
                // position is captured for the delete callback; it stays right because any
                // deletion replaces the array and rebinds every row.
                final File file = mDatas[position];
                final String time = getTimeString(file);
                holder.textTime.setText(time);

                final ImageView imageView = holder.imageView;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Plays the file in whatever app handles mp4, through a file Uri.
                        intent.setDataAndType(Uri.fromFile(file), "video/mp4");
                        startActivity(intent);
                    }
                });
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new MaterialDialog.Builder(mContext)
                                .limitIconToDefaultSize()
                                .title(R.string.delete_record)
                                .content(mContext.getResources().getString(R.string.sure_to_delete) + " " + time + "?")
                                .positiveText(R.string.sure).negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Copies every file but the one at position into an array one
                                // shorter: deleting position 1 of four files keeps 0, 2 and 3.
                                File[] newDatas = new File[mDatas.length - 1];
                                int index = 0;
                                for (int i = 0; i < mDatas.length; i++) {
                                    if (i != position) {
                                        newDatas[index++] = mDatas[i];
                                    }
                                }
                                // The file leaves the disk before the grid is redrawn from the new
                                // array.
                                Utils.deleteFile(file);
                                updateDatas(newDatas);
                            }
                        }).show();
                        return true;
                    }
                });

                // Cleared first so a reused row does not show the previous file's picture while
                // this one decodes.
                imageView.setImageBitmap(null);
                mThumbnailWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the worker; createVideoThumbnail returns null when the video
                        // cannot be decoded, which leaves the image blank.
                        final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                        // The ImageView is only touched on the main thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated with no parent, so the item root's layout width and height from XML are
                // not applied.
                return new ViewHolder(inflater.inflate(R.layout.recycler_item_local_record, null));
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
}
