/*
 * Lists the signed-in user's alarm records from DataManager, with a long press deleting one and a
 * button clearing all. Each change reloads the list and sends refresh.contants. The receiver
 * reloads on that same action, so a change made here loads twice: once directly and once when the
 * broadcast comes back. The receiver lives from onCreate to onDestroy.
 */
package com.lannomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.AlarmRecord;
import com.lannomex.db.Contact;
import com.lannomex.db.DataManager;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's alarm records, newest first, and the device ids whose alarms are ignored
 * (AlarmMaskView). Every deletion is broadcast as refresh.contants so the unread badge follows.
 */
public class AlarmRecordActivity extends BaseActivity {
    ListView list_alarm;
    TextView text_clear, text_empty;
    AlarmRecordAdapter mAdapter;
    /**
     * Guards against unregistering twice.
     */
    boolean isRegFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_record);
        regFilter();
    }

    @Override
    protected void initView() {
        list_alarm = (ListView) findViewById(R.id.list_alarm);
        text_clear = (TextView) findViewById(R.id.text_clear);
        text_empty = (TextView) findViewById(R.id.text_empty);
        text_clear.setOnClickListener(this);

        mAdapter = new AlarmRecordAdapter();
        list_alarm.setAdapter(mAdapter);
        list_alarm.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The record is taken now, so the dialog deletes what was pressed even if the list
                // reloads meanwhile.
                final AlarmRecord record = mAdapter.getItem(position);
                new MaterialDialog.Builder(mContext)
                        .limitIconToDefaultSize()
                        .title(R.string.delete_alarm_record)
                        .content(mContext.getResources().getString(R.string.sure_to_delete) + " "
                                + Utils.getFormatTellDate(mContext, String.valueOf(record.alarmTime)) + "?")
                        .positiveText(R.string.sure).negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Deletes by the record's id, not by its position.
                                DataManager.deleteAlarmRecordById(mContext, record.id);
                                refresh();
                            }
                        }).show();
                // Returning true consumes the press, so no ordinary click follows.
                return true;
            }
        });
        loadRecords();
    }

    private void loadRecords() {
        // The adapter keeps the fetched list itself.
        mAdapter.updateDatas(DataManager.findAlarmRecordByActiveUser(mContext, AccountPersist.threeNum));
        // The empty text shows only when no rows remain.
        text_empty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the list and tells the other screens that the records changed.
     */
    private void refresh() {
        loadRecords();
        // The broadcast has no extras; receivers here only reload.
        Intent refresh = new Intent();
        refresh.setAction("com.SUNLUXY.refresh.contants");
        mContext.sendBroadcast(refresh);
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.SUNLUXY.refresh.contants");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        isRegFilter = true;
    }

    // A new alarm is stored and then announced with refresh.contants.
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.SUNLUXY.refresh.contants")) {
                loadRecords();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_clear:
                new MaterialDialog.Builder(mContext)
                        .limitIconToDefaultSize()
                        .title(R.string.clear_alarm_record)
                        .content(R.string.sure_to_clear_alarm_record)
                        .positiveText(R.string.sure).negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Clears every record of the current account.
                                DataManager.clearAlarmRecord(mContext, AccountPersist.threeNum);
                                refresh();
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
    }

    class AlarmRecordAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount works before the first load.
         */
        List<AlarmRecord> mDatas = new ArrayList<AlarmRecord>();

        public void updateDatas(List<AlarmRecord> datas) {
            mDatas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public AlarmRecord getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the record's database id.
            return mDatas.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, and every field is set below each time, so no text from an earlier
            // row is left.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_alarm_record, parent, false);
            }
            AlarmRecord record = mDatas.get(position);
            // Devices no longer in the list are shown by their id.
            Contact contact = FList.getInstance().isContact(record.deviceId);
            ((TextView) convertView.findViewById(R.id.text_name)).setText(
                    contact == null ? record.deviceId : contact.contactName);
            ((TextView) convertView.findViewById(R.id.text_type)).setText(
                    mContext.getResources().getString(R.string.alarm_type, record.alarmType));
            ((TextView) convertView.findViewById(R.id.text_time)).setText(
                    Utils.getFormatTellDate(mContext, String.valueOf(record.alarmTime)));
            return convertView;
        }
    }
}
