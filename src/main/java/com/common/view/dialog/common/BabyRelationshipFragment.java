/*
 * Bottom choice dialog that fills its parent's row list with a fixed set of relationship names,
 * and reports the tapped name together with the topic id stored in its arguments.
 */
package com.common.view.dialog.common;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 底部弹窗：choose one's relationship to the baby of a topic (huatiId). The choice is reported
 * with the topic id, and the dialog closes.
 */
public class BabyRelationshipFragment extends BottomChoiceDialogFragment {

    private static final String KEY_HUATI_ID = "huatiId";
    /**
     * The parent reports a row index, and that index is used directly on this array. This order
     * must therefore stay the same as the list put into the arguments.
     */
    private static final String[] RELATIONSHIPS = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他亲友"};

    private OnDialogClickListener listener;

    public interface OnDialogClickListener {
        void onDialogClick(String huatiId, String relationship);
    }

    public static BabyRelationshipFragment getIntance(String huatiId) {
        BabyRelationshipFragment fragment = new BabyRelationshipFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HUATI_ID, huatiId);
        // The names are stored under the parent's choices key, so BottomChoiceDialogFragment
        // builds one row for each entry.
        bundle.putStringArrayList(KEY_CHOICES, new ArrayList<>(Arrays.asList(RELATIONSHIPS)));
        fragment.setArguments(bundle);
        return fragment;
    }

    public BabyRelationshipFragment setListener(OnDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onChoiceClick(int position) {
        // With no listener set, a tap only closes the dialog, because the parent dismisses after
        // this call.
        if (listener != null) {
            listener.onDialogClick(getArguments().getString(KEY_HUATI_ID), RELATIONSHIPS[position]);
        }
    }
}
