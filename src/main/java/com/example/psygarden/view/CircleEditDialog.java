package com.example.psygarden.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.R;

/**
 * The actions on a topic ("flag" tiezi) or a comment ("pinglun"): reply and copy for everyone,
 * edit and delete for its author ("user_id") and the admins, report for the others, stick and
 * elite on topics for the admins. A tap hands the row to the item listener.
 */
public class CircleEditDialog extends DialogFragment {
    private static final int[] ROWS = {R.id.rl_reply_layout, R.id.rl_copy_layout, R.id.rl_edit_layout,
            R.id.rl_delete_layout, R.id.rl_report_layout, R.id.zhiding_rl, R.id.rl_jiajin};

    private View.OnClickListener onItemClickListener;

    /** The one Android calls when it recreates the dialog: the values are in the arguments. */
    public CircleEditDialog() {
    }

    public CircleEditDialog(String isStick, String isElite) {
        Bundle args = new Bundle();
        args.putString("is_stick", isStick);
        args.putString("is_elite", isElite);
        setArguments(args);
    }

    /** The callers set the flag and the author after the constructor: they join its values. */
    @Override
    public void setArguments(Bundle args) {
        if (getArguments() != null) {
            args.putAll(getArguments());
        }
        super.setArguments(args);
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_circle_edit, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String me = SharedPrefsHelper.getStringOrEmpty("user_id", getActivity());
        boolean own = !me.equals("") && me.equals(args.getString("user_id"));
        boolean admin = SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", getActivity()).equals("1");
        boolean topic = "tiezi".equals(args.getString("flag"));
        for (int id : ROWS) {
            root.findViewById(id).setOnClickListener(onItemClickListener);
        }
        show(root, R.id.rl_edit_layout, own || admin);
        show(root, R.id.rl_delete_layout, own || admin);
        show(root, R.id.rl_report_layout, !own);
        show(root, R.id.zhiding_rl, admin && topic);
        show(root, R.id.rl_jiajin, admin && topic);
        ((TextView) root.findViewById(R.id.zhiding_rl)).setText("1".equals(args.getString("is_stick")) ? "取消置顶" : "置顶");
        ((TextView) root.findViewById(R.id.rl_jiajin)).setText("1".equals(args.getString("is_elite")) ? "取消加精" : "加精");
        return root;
    }

    private static void show(View root, int id, boolean visible) {
        root.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
