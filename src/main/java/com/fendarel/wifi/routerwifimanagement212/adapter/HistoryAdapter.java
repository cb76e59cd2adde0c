/*
 * Shows saved network-configuration records in a RecyclerView, one row per HistoryItem with seven
 * text fields. onCreateViewHolder and onBindViewHolder hand off to inflateHolder and bindItem.
 * bindItem also attaches a long-press popup that can share a bitmap snapshot of the row, copy the
 * fields as labelled text, or delete the record after a confirmation dialog. Deletion goes through
 * WifiDatabaseHelper first, then removes the entry from the shared list and refreshes the whole
 * adapter.
 */
package com.fendarel.wifi.routerwifimanagement212.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendarel.wifi.routerwifimanagement212.R;
import com.fendarel.wifi.routerwifimanagement212.config.HistoryItem;
import com.fendarel.wifi.routerwifimanagement212.database.WifiDatabaseHelper;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * Held by reference as passed to the constructor, so deletions here also shrink the caller's
     * list.
     */
    private ArrayList<HistoryItem> items;
    private Context context;
    /**
     * Reassigned every time a delete dialog is built, so these always point at the buttons of the
     * most recently created dialog.
     */
    private TextView okButton;
    private TextView cancelButton;

    public HistoryAdapter(ArrayList<HistoryItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        bindItem(holder, position);
    }


    @Override
    public int getItemCount() {
        // Read straight from the list, so the count drops as soon as a delete removes an entry.
        return items.size();
    }

    /**
     * Looks up the row container and the seven text views once per inflated row, so binding only
     * sets text.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rowView;
        private TextView connectView, modeView, ipView, dns1View, dns2View, gatewayView, netMaskView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            rowView = itemView.findViewById(R.id.llView);
            connectView = itemView.findViewById(R.id.txtHistoryConnect);
            modeView = itemView.findViewById(R.id.txtHistoryMode);
            ipView = itemView.findViewById(R.id.txtHistoryIP);
            dns1View = itemView.findViewById(R.id.txtHistoryDNS1);
            dns2View = itemView.findViewById(R.id.txtHistoryDNS2);
            gatewayView = itemView.findViewById(R.id.txtHistoryGateway);
            netMaskView = itemView.findViewById(R.id.txtHistoryNetMask);
        }
    }

    public HistoryAdapter.HistoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent still lets the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_view, parent, false);
        return new HistoryAdapter.HistoryViewHolder(view);
    }

    public void bindItem(HistoryAdapter.HistoryViewHolder holder, int position) {
        // Each text view shows the matching HistoryItem field unchanged, with no formatting or
        // null substitution.
        final HistoryItem item = items.get(position);
        holder.connectView.setText(item.connectTo);
        holder.modeView.setText(item.mode);
        holder.ipView.setText(item.ip);
        holder.dns1View.setText(item.dns1);
        holder.dns2View.setText(item.dns2);
        holder.gatewayView.setText(item.gateway);
        holder.netMaskView.setText(item.netMask);

        // A new listener is set on every bind, so a recycled row's popup acts on the item bound to
        // it at that moment.
        holder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                PopupMenu popup = new PopupMenu(context, view);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.share:

                                // The snapshot uses the row's current on-screen size, so the row
                                // must already be laid out; RGB_565 stores no alpha channel.
                                Bitmap bitmap = Bitmap.createBitmap(holder.rowView.getWidth(), holder.rowView.getHeight(), Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);
                                holder.rowView.draw(canvas);
                                // insertImage saves the bitmap to the shared media store under the
                                // title "title" and returns its URI as a string, which becomes the
                                // share stream.
                                Uri bitmapUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "title", null));

                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the
                                // context is not an Activity; the chooser title comes from
                                // R.string.share_with.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                                intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                                context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_with)));

                                break;


                            case R.id.copy:

                                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Builds seven newline-separated lines, each made of a label
                                // resource, a colon and the field. For example, the IP line is the
                                // title_ip string followed by ":" and item.ip; the last line has
                                // no trailing newline.
                                ClipData clip = ClipData.newPlainText("Clip",
                                        context.getResources().getString(R.string.title_connect_to) + ":" + item.connectTo + "\n" +
                                                context.getResources().getString(R.string.title_mode) + ":" + item.mode + "\n" +
                                                context.getResources().getString(R.string.title_ip) + ":" + item.ip + "\n" +
                                                context.getResources().getString(R.string.title_dns1) + ":" + item.dns1 + "\n" +
                                                context.getResources().getString(R.string.title_dns2) + ":" + item.dns2 + "\n" +
                                                context.getResources().getString(R.string.title_gateway) + ":" + item.gateway + "\n" +
                                                context.getResources().getString(R.string.title_net_mask) + ":" + item.netMask);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(context, context.getResources().getString(R.string.copy_sucess), Toast.LENGTH_SHORT).show();

                                break;
                            case R.id.delete:

                                // The confirmation dialog has no title bar and is stretched to
                                // full width with content height once its layout is set.
                                final Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_confirm);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                cancelButton = dialog.findViewById(R.id.txtCancelConfirm);
                                okButton = dialog.findViewById(R.id.txtOKConfirm);

                                cancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The database row is deleted before the list entry.
                                        // remove(Object) drops the first element equal to that
                                        // item, and notifyDataSetChanged rebinds every row.
                                        WifiDatabaseHelper databaseHelper = new WifiDatabaseHelper(context);
                                        databaseHelper.deleteWifi(items.get(position));
                                        items.remove(items.get(position));
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();

                                break;
                        }
                        return false;
                    }
                });
                // The menu resource supplies the share, copy and delete ids that the switch
                // handles; Gravity.RIGHT aligns the popup with the anchor's right edge.
                popup.getMenuInflater().inflate(R.menu.options_menu, popup.getMenu());
                popup.setGravity(Gravity.RIGHT);
                popup.show();
                return false;
            }
        });


    }
}
