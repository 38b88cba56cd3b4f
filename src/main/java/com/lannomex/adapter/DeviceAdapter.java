/*
 * Feeds a RecyclerView one combined list built from two shared singletons: contacts from FList
 * first, then AP devices from APList, then one trailing add card. The adapter keeps no copy of
 * either list. Each count and each bind re-reads both lists, so positions shift whenever either
 * list changes. Every row uses the same layout with two cards, and binding shows one card and
 * hides the other. Taps and long presses go to an optional DeviceItemInterface, which is looked up
 * only when a click fires.
 */
package com.lannomex.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannomex.db.APDevice;
import com.lannomex.db.Contact;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.lannomex.widget.HeaderView;

import ilnk.lib.define.IlnkConstant;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    List<Contact> datas;
    LayoutInflater inflater;

    public void setDeviceItemInterface(DeviceItemInterface deviceItemInterface) {
        mDeviceItemInterface = deviceItemInterface;
    }

    /**
     * Null until setDeviceItemInterface is called. Every listener checks it when it fires, so rows
     * bound before a listener is set still report to it later.
     */
    DeviceItemInterface mDeviceItemInterface;

    public DeviceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add card. For example, 3 contacts and 2 AP devices give 6 items:
        // positions 0-2 are contacts, 3-4 are AP devices and 5 is the add card. With both lists
        // empty the count is 1.
        return FList.getInstance().list().size() + APList.getInstance().list().size() + 1;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Positions are split into ranges in this order. The index equal to both sizes summed is
        // the add card, indices below the contact count are contacts, and the rest are AP devices.
        if (position == FList.getInstance().list().size() + APList.getInstance().list().size()) {
            // Both cards' visibility is set in every branch because a recycled holder may have
            // shown the other card last time.
            holder.cardView1.setVisibility(View.GONE);
            holder.cardView2.setVisibility(View.VISIBLE);
            // Listeners are replaced on each bind, so a recycled holder never reports the item it
            // showed before.
            holder.cardView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeviceItemInterface != null) {
                        mDeviceItemInterface.onAddPress(holder.cardView2);
                    }
                }
            });
        } else if (position < FList.getInstance().list().size()) {
            holder.cardView1.setVisibility(View.VISIBLE);
            holder.cardView2.setVisibility(View.GONE);
            // Contact indices match adapter positions directly, since contacts come first.
            final Contact contact = FList.getInstance().get(position);

            if (FList.getInstance().getIpFlag(contact.contactId) != -1) {
                holder.text_name.setText(contact.contactName);
            } else {
                holder.text_name.setText(contact.contactName);
            }
            holder.header_view.updateImage(contact.contactId);
            // Status dot: onLineState 1 is green. Otherwise a contact for which isLocalArea()
            // holds is yellow, and any other contact is red.
            if (contact.onLineState == 1) {
                holder.image_state.setImageResource(R.drawable.circle_green);
            } else if (contact.isLocalArea()) {
                holder.image_state.setImageResource(R.drawable.circle_yellow);
            } else {
                holder.image_state.setImageResource(R.drawable.circle_red);

            }
            holder.header_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeviceItemInterface != null) {
                        // isOnline comes from the same onLineState == 1 test that picks the green
                        // dot.
                        mDeviceItemInterface.onNormalPress(holder.itemView, contact.onLineState
                                == 1, contact);
                    }
                }
            });

            holder.header_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mDeviceItemInterface != null) {
                        // position is the value captured at bind time; it is not re-read when the
                        // long press fires.
                        mDeviceItemInterface.onNormalLongPress(holder.itemView, contact.onLineState
                                        == 1,
                                contact, position);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });

            // The settings icon raises the same onNormalLongPress callback as a long press on the
            // header, with the same arguments.
            holder.image_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeviceItemInterface != null) {
                        mDeviceItemInterface.onNormalLongPress(holder.itemView, contact.onLineState
                                        == 1,
                                contact, position);
                    }
                }
            });
        } else {
            holder.cardView1.setVisibility(View.VISIBLE);
            holder.cardView2.setVisibility(View.GONE);
            // AP devices follow the contacts, so their index is the position minus the contact
            // count. For example, position 3 with 3 contacts reads APList index 0.
            final APDevice device = APList.getInstance().get(position - FList.getInstance().list()
                    .size());
            holder.header_view.updateImage(device.deviceId);
            holder.text_name.setText(device.deviceName);
            // Green covers both the authenticated and the auth-failed statuses from IlnkConstant,
            // and every other deviceState shows red. AP device rows have no yellow case, and their
            // callbacks receive the raw deviceState rather than a boolean.
            if (device.deviceState == IlnkConstant.PPPP_STATUS_USER_AUTHED_SUCCESS ||
                    device.deviceState == IlnkConstant.PPPP_STATUS_USER_AUTH_FAILED) {
                holder.image_state.setImageResource(R.drawable.circle_green);
            } else {
                holder.image_state.setImageResource(R.drawable.circle_red);
            }
            holder.header_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeviceItemInterface != null) {
                        mDeviceItemInterface.onAPNormalPress(holder.itemView, device.deviceState,
                                device);
                    }
                }
            });

            holder.header_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mDeviceItemInterface != null) {
                        mDeviceItemInterface.onAPNormalLongPress(holder.itemView, device
                                        .deviceState,
                                device);
                    }
                    return true;
                }
            });

            holder.image_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeviceItemInterface != null) {
                        mDeviceItemInterface.onAPNormalLongPress(holder.itemView, device
                                        .deviceState,
                                device);
                    }
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout, so viewType is ignored here; onBindViewHolder
        // picks the row kind.
        View v = inflater.inflate(R.layout.recycler_item_device, null);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView1, cardView2;
        public TextView text_name;
        public ImageView image_state;
        public HeaderView header_view;
        public ImageView image_setting;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView1 = (CardView) itemView.findViewById(R.id.cardView1);
            cardView2 = (CardView) itemView.findViewById(R.id.cardView2);
            text_name = (TextView) itemView.findViewById(R.id.text_name);
            image_state = (ImageView) itemView.findViewById(R.id.image_state);
            header_view = (HeaderView) itemView.findViewById(R.id.header_view);
            image_setting = (ImageView) itemView.findViewById(R.id.image_setting);
        }
    }

    /**
     * Callbacks for row taps. Contact rows use the first two, AP device rows the next two, and the
     * add card uses onAddPress. Each callback receives the row's item view, except onAddPress,
     * which gets the add card itself.
     */
    public interface DeviceItemInterface {
        void onNormalPress(View v, boolean isOnline, Contact contact);

        void onNormalLongPress(View v, boolean isOnline, Contact contact, int position);

        void onAPNormalPress(View v, int deviceState, APDevice device);

        void onAPNormalLongPress(View v, int deviceState, APDevice device);

        void onAddPress(View v);
    }
}
