/*
 * Shows one page of a welcome sequence, choosing the image from a "position" string argument set
 * through argumentsParams before the view is built. The view is inflated once and kept. Position
 * "2" makes the image tappable: a tap opens the login screen and closes the host activity.
 */
package com.brimevio.smallgreedycat.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.view.activty.account.LoginActivity;

public class WelComeFragment extends Fragment {

    private View view;
    private ImageView iv_imageView;

    /**
     * Replaces any existing arguments with a new Bundle holding a single string. The empty-string
     * concatenation turns a null key into the text "null". initView reads the value when the view
     * is first built, so it has to be set before that.
     */
    public void argumentsParams(String key, String parameter) {
        Bundle bundle = new Bundle();
        bundle.putString(key + "", parameter);
        setArguments(bundle);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view built earlier is reused. Removing it from its old parent first lets the new
        // container attach it without an already-has-parent error; note that removeAllViews also
        // drops any siblings in that parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_welcome, container, false);
        initView();
        return view;
    }

    private void initView() {
        iv_imageView = view.findViewById(R.id.iv_imageView);
        if (getArguments() != null) {
            try {
                Log.e("打印参数", getArguments().getString("position"));
                // A missing "position" key gives null, and switching on null throws a
                // NullPointerException, which the catch below prints, leaving the image empty.
                // Values other than "1" and "2" also leave it empty.
                switch (getArguments().getString("position")) {

                    case "1": {
                        iv_imageView.setImageResource(R.mipmap.welcome_1);
                        break;
                    }
                    case "2": {
                        iv_imageView.setImageResource(R.mipmap.welcome_2);
                        iv_imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opening login and then finishing the host activity means the
                                // welcome screens are not on the back stack behind it.
                                getActivity().startActivity(new Intent(getContext(), LoginActivity.class));
                                getActivity().finish();
                            }
                        });

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
