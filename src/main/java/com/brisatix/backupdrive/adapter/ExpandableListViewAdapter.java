/*
 * Shows backup entries as an expandable list. Each group is one BackupListDataInfo header showing
 * name, date and size, and each group has exactly one child row with delete and restore buttons.
 * Delete asks for confirmation and then runs AsyncBackupDelete on the header's path and data type.
 * Restore sets the global restore flag and starts an AsyncAdvanceFileTransfer into external
 * storage. The latest transfer is kept in a static field and is cancelled from the donut view of
 * the most recently bound group row.
 */
package com.brisatix.backupdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.backupmanager.AsyncAdvanceFileTransfer;
import com.brisatix.backupdrive.backupmanager.AsyncBackupDelete;
import com.brisatix.backupdrive.objects.BackupListDataInfo;
import com.brisatix.backupdrive.utils.GlobalValues;

import java.util.HashMap;
import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, show toasts and dialogs, and as the context handed to both async
     * tasks.
     */
    private Activity activity;
    /**
     * One entry per group, in on-screen order, because group positions index straight into this
     * list.
     */
    private List<BackupListDataInfo> _listDataHeader;
    /**
     * Kept as passed in; getChild looks it up with a group's header object as the key.
     */
    private HashMap<String, List<String>> _listDataChild;

    /**
     * Public static and reassigned on every getGroupView call, so these refer to the views of
     * whichever group row was bound last, not to one fixed group.
     */
    public static Button mButtonProgressDataRestoreStop;
    public static DonutProgress progressDonutDataRestore;

    /**
     * Static, so every adapter instance shares it; it holds only the last restore started, and a
     * new restore replaces the reference without touching the earlier task.
     */
    private static AsyncAdvanceFileTransfer runningFileTransfer;

    public ExpandableListViewAdapter(Activity activity, List<BackupListDataInfo> listDataHeader,
                                     HashMap<String, List<String>> listChildData){

        this.activity = activity;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;

    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Uses the header at groupPosition as the map key, then returns the entry at childPosition
        // from the list found.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are unique only within a group: every group's single child has position 0 and so id
        // 0.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Inflates list_group_option only when no recycled view is supplied; both click listeners
        // are set again on every call so they capture this call's groupPosition, not a stale one
        // from the view's earlier use.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_option, null);
        }

        Button mButtonDelete = (Button) convertView.findViewById(R.id.btn_list_delete);
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "Delete item " + groupPosition, Toast.LENGTH_SHORT).show();

                // Opens a confirmation dialog first; nothing is deleted unless its OK button is
                // pressed.
                showBackupAlertDialog(activity, _listDataHeader.get(groupPosition).getFilePath(),
                        _listDataHeader.get(groupPosition).getFileDataType());
            }
        });
        Button mButtonRestore = (Button) convertView.findViewById(R.id.btn_list_restore);
        mButtonRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raised before the transfer is built and started; nothing in this adapter lowers
                // it again.
                GlobalValues.DATA_RESTORE_IN_PROGRESS = true;

                Toast.makeText(activity, "Restore item " + groupPosition + " Path: " +
                        _listDataHeader.get(groupPosition).getFilePath(), Toast.LENGTH_SHORT).show();

                // Copies from the backup's file path into the root of external storage, also
                // passing the header's data type, false, its file count and the group position.
                runningFileTransfer = new AsyncAdvanceFileTransfer(activity,
                        _listDataHeader.get(groupPosition).getFilePath(),
                        Environment.getExternalStorageDirectory().toString(),
                        _listDataHeader.get(groupPosition).getFileDataType(),
                        false,
                        _listDataHeader.get(groupPosition).getFileCount(),
                        groupPosition);

                runningFileTransfer.execute();
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the option row holding the delete and restore
        // buttons.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // An empty header list gives zero groups, so nothing is shown.
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        // Inflates list_group only when no recycled view is supplied; otherwise the recycled
        // view's texts, arrow and listener are overwritten below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView tvFileName = (TextView) convertView.findViewById(R.id.tv_backup_data_id);
        TextView tvFileDate = (TextView) convertView.findViewById(R.id.tv_backup_data_date);
        TextView tvFileSize = (TextView) convertView.findViewById(R.id.tv_backup_data_size);
        tvFileName.setText(_listDataHeader.get(groupPosition).getFileName());
        tvFileDate.setText(_listDataHeader.get(groupPosition).getFileDate());
        tvFileSize.setText(_listDataHeader.get(groupPosition).getFileSize());

        ImageView mImageViewExpandableListArrow = (ImageView) convertView.findViewById(R.id.img_expandable_list_arrow);
        // Arrow points down while the group is expanded and right while it is collapsed.
        mImageViewExpandableListArrow.setImageResource(isExpanded ?
                R.drawable.ic_arrow_down_white : R.drawable.ic_arrow_right_white);

        // Reassigns the shared static references to this row's views, so after scrolling they
        // point at the last row bound.
        mButtonProgressDataRestoreStop = (Button) convertView.findViewById(R.id.btn_progress_data_restore_stop);

        progressDonutDataRestore = (DonutProgress) convertView.findViewById(R.id.donut_progress_data_restore);
        progressDonutDataRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancels the last restore started through the static reference, no matter which
                // group's donut view was tapped.
                runningFileTransfer.cancel(true);
                if(runningFileTransfer.isCancelled()){

                }
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and shift whenever the header list changes, so they are reported
        // as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds a dialog with an empty title and the delete prompt; Cancel only dismisses it, and OK
     * starts the delete.
     */
    private void showBackupAlertDialog(final Activity activity, final String path, final int dataType) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("");

        alertDialogBuilder.setMessage(activity.getResources().getString(R.string.txt_dialog_backup_delete));

        alertDialogBuilder.setNegativeButton(activity.getResources().getString(R.string.btn_txt_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                    }
                });
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.btn_txt_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        // Runs only after confirmation, using the path and data type captured when
                        // the delete button was tapped, with the flags true and false.
                        new AsyncBackupDelete(activity, path, dataType, true, false).execute();

                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

}
