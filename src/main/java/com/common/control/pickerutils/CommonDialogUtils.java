/*
 * Static helpers that build one dialog each, attach the caller's listener and show it right away.
 * The fragment dialogs come from each class's getIntance factory and are shown on the activity's
 * support fragment manager. CommentDialog is constructed directly on the activity and shown with
 * its title and prefilled text. The class keeps no state, so calls are independent and may come in
 * any order.
 */
package com.common.control.pickerutils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.common.view.dialog.common.BabyRelationshipFragment;
import com.common.view.dialog.common.BottomChoiceDialogFragment;
import com.common.view.dialog.common.CenterDialogFragment;
import com.common.view.dialog.common.CommentDialog;
import com.common.view.dialog.common.ShareDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonDialogUtils {

    /**********************智能底部弹窗************************/
    public static void showBabyRelationshipDialog(FragmentActivity activity,String huatiId,
                                                  BabyRelationshipFragment.OnDialogClickListener onDialogClickListener){
        // The fragment is added with a null tag, so it cannot be found again later through
        // findFragmentByTag.
        BabyRelationshipFragment.getIntance(huatiId)
                .setListener(onDialogClickListener)
                .show(activity.getSupportFragmentManager(),null);
    }

    /**********************列表底部弹窗************************/
    public static void showBottomChoiceDialog(FragmentActivity activity, String[] choices,
                                              BottomChoiceDialogFragment.OnItemSelectClickListener onItemSelectClickListener){
        // Null or empty input becomes an empty list, so this path never hands null to the List
        // overload.
        ArrayList<String> strings = new ArrayList<>();
        if(choices != null && choices.length > 0){
            // Arrays.asList returns a fixed-size list that is not a java.util.ArrayList, so it is
            // copied into one to pass the cast in the other overload.
            strings = new ArrayList<>(Arrays.asList(choices));
        }
        showBottomChoiceDialog(activity,strings,onItemSelectClickListener);
    }
    public static void showBottomChoiceDialog(FragmentActivity activity, List<String> choices,
                                              BottomChoiceDialogFragment.OnItemSelectClickListener onItemSelectClickListener){
        // Callers of this overload must pass an ArrayList or null; any other List implementation,
        // such as a bare Arrays.asList result, throws ClassCastException here.
        BottomChoiceDialogFragment.getIntance((ArrayList<String>) choices)
                .setOnItemSelectClickListener(onItemSelectClickListener)
                .show(activity.getSupportFragmentManager(),null);
    }

    /**********************分享弹窗************************/
    /**
     * 分享弹窗
     * onItemSelectClickListener 监听
     */
    public static void showShareDialog(FragmentActivity activity, ShareDialogFragment.OnItemSelectClickListener onItemSelectClickListener){
        ShareDialogFragment.getIntance().setOnItemSelectClickListener(onItemSelectClickListener).show(activity.getSupportFragmentManager(),null);
    }

    /**********************输入弹窗************************/
    /**
     * 输入弹窗，输入类型为 0
     * @param mContext
     * @param title 标题
     * @param content 默认填充内容
     * @param maxCount 最大输入长度
     * @param allowNull 是否允许为空内容发出去
     * @param onBackTextListener 监听返回
     */
    public static void showCommentDialog(Activity mContext,String title,String content,int maxCount,boolean allowNull, CommentDialog.OnBackTextListener onBackTextListener){
        // The argument order changes between the two overloads, with maxCount moving after
        // inputType; this one fixes the input type at 0.
        showCommentDialog(mContext,title,content,allowNull,0,maxCount,onBackTextListener);
    }
    public static void showCommentDialog(Activity mContext,String title,String content,boolean allowNull,int inputType,int maxCount, CommentDialog.OnBackTextListener onBackTextListener){
        // Every setter is chained before show(title, content), so the dialog is fully configured
        // before it appears.
        new CommentDialog(mContext).setInputType(inputType).setMaxCount(maxCount).setAllowNull(allowNull).setDialogListener(onBackTextListener).show(title,content);
    }

    /**********************居中弹窗************************/
    /**
     * 居中弹窗
     * @param content 正文（大字）
     * @param warn 正文下的提示（红色小字），为空时不显示
     */
    public static void showCenterDialog(FragmentActivity activity,String content,String warn,CenterDialogFragment.OnChoiceClickListener onChoiceClickListener){
        CenterDialogFragment
                .getIntance()
                .setContentText(content)
                .setWarnText(warn)
                .setConfirmListener(onChoiceClickListener)
                .show(activity.getSupportFragmentManager(),null);
    }

    /**
     * Identical to showCenterDialog except for the extra setmIsCancel(false) call.
     */
    public static void showSigleCenterDialog(FragmentActivity activity,String content,String warn,CenterDialogFragment.OnChoiceClickListener onChoiceClickListener){
        CenterDialogFragment
                .getIntance()
                .setContentText(content)
                .setWarnText(warn)
                .setmIsCancel(false)
                .setConfirmListener(onChoiceClickListener)
                .show(activity.getSupportFragmentManager(),null);
    }
}
