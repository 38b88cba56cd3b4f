/*
 * Media hub screen with three entries: choose a device and browse its playback recordings, open
 * local images, or open alarm records. A NoteView badge shows the unread alarm count from FList.
 * The badge is refreshed in onResume and whenever the refresh broadcast arrives. The receiver is
 * registered in onCreate and unregistered in onDestroy, with isRegFilter recording whether
 * registration happened.
 */
package com.lannomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.p2p.FList;
import com.lannomex.playback.PlaybackListActivity;
import com.lannomex.sunluxy.R;
import com.lannomex.widget.ImageUtils;
import com.lannomex.widget.NoteView;

import java.io.File;
import java.util.List;

public class MultiMediaActivity extends BaseActivity{

    LinearLayout layout1, layout2, layout3;

    NoteView noteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi_media);
        regFilter();
    }


    /**
     * Updates the badge from FList each time the refresh action arrives.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.SUNLUXY.refresh.contants")) {
                noteView.setCount(FList.getInstance().getUnreadAlarmCount());
            }

        }
    };

    /**
     * Set once the receiver is registered, so onDestroy unregisters only a receiver that was
     * actually registered.
     */
    boolean isRegFilter;
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.SUNLUXY.refresh.contants");
        // From Android 13 the call takes an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        isRegFilter = true;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout1:
                // One item is added per contact in FList order, so the position given to
                // onSelection indexes lists directly.
                final MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(this);
                final List<Contact> lists = FList.getInstance().list();
                for (int i=0; i<lists.size(); i++){

                    Contact contact = lists.get(i);

                    Bitmap bitmap = null;
                    try {
                        // 设备头像
                        String filePath = Environment.getExternalStorageDirectory().getPath() + "/screenshot/tempHead/"+AccountPersist.threeNum+"/"+contact.contactId+".jpg";
                        bitmap = ImageUtils.getBitmap(new File(filePath), 100, 100);
                    } catch (Exception e) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header_icon);
                    }

                    // Corner radius 5 is applied to the stored image and to the fallback alike.
                    bitmap = ImageUtils.roundCorners(bitmap, 5);  // 这里需要将图片显示为圆角

                    Drawable drawable = new BitmapDrawable(bitmap);



                    adapter.add(new MaterialSimpleListItem.Builder(this)
                            .content(contact.contactName)
                            .icon(drawable)
                            .build());
                }

                new MaterialDialog.Builder(this)
                        .title(R.string.choose_device)
                        .adapter(adapter, new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                MaterialSimpleListItem item = adapter.getItem(which);

                                Intent intent = new Intent();
                                intent.setClass(mContext, PlaybackListActivity.class);
                                // The contact at the tapped position is passed to
                                // PlaybackListActivity under the key "contact".
                                intent.putExtra("contact", lists.get(which));
                                mContext.startActivity(intent);

                                dialog.dismiss();

                            }
                        })
                        .show();



                break;

            case R.id.layout2:
                // The other two entries open their screens directly, with no device choice.
                startActivity(LocalImageActivity.class);

                break;

            case R.id.layout3:
                startActivity(AlarmRecordActivity.class);
                break;


            default:
                break;
        }

    }

    @Override
    protected void initView() {
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);

        noteView = (NoteView) findViewById(R.id.noteView);



        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is re-read on every resume, so counts that changed on another screen show up
        // here.
        if(noteView!=null)
           noteView.setCount(FList.getInstance().getUnreadAlarmCount());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            // Unregistering here pairs with the registration in onCreate, so the receiver does not
            // outlive the activity.
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
