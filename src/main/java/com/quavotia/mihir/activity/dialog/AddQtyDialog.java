/*
 * Shows a small untitled dialog where the user types a quantity, flags a zero quantity as it is
 * typed, and on save passes the accepted text to a Listener set by the caller before dismissing.
 * The caller creates the dialog, registers a Listener through setListener and then shows it.
 * onCreateView inflates the layout, styles the window, and wires the cancel and save taps and a
 * text watcher on the quantity field. The watcher and the save branch apply the same check that
 * the text is a whole number above zero.
 */
package com.quavotia.mihir.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.quavotia.mihir.R;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.databinding.DialogAddQtyBinding;

public class AddQtyDialog extends DialogFragment implements View.OnClickListener {
    private Listener mListener;
    DialogAddQtyBinding binding;
    private BrandsSession mAppManager;
    private String mUserId = "";
    private String mGetProId = "";

    public AddQtyDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.dialog_add_qty, container, false);
        // Window features must be requested before the dialog's content is set, which is why this
        // runs in onCreateView. The transparent background lets the inflated layout's own shape
        // show instead of the default dialog frame, and the hidden soft-input state keeps the
        // keyboard closed when the dialog opens.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mAppManager = new BrandsSession(getActivity());
        initControls();
        return binding.getRoot();
    }

    private void initControls() {
        binding.cancelTv.setOnClickListener(this);
        binding.saveTv.setOnClickListener(this);

        binding.qtyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the error, so clearing the box is not flagged until save.
                // For "0" or "00" the error shows, the second because parseInt gives 0, and for
                // "7" it hides.
                if (s.length() > 0) {
                    if (binding.qtyEdt.getText().toString().equals("0") || binding.qtyEdt.getText().toString().equals("")) {
                        binding.errorMsgTv.setVisibility(View.VISIBLE);
                    } else {
                        binding.errorMsgTv.setVisibility(View.GONE);
                        if (Integer.parseInt(binding.qtyEdt.getText().toString()) > 0) {
                            binding.errorMsgTv.setVisibility(View.GONE);
                        } else {
                            binding.errorMsgTv.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    binding.errorMsgTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTv:
                hideFragmentKeyboard();
                getDialog().dismiss();
                break;
            case R.id.saveTv:
                hideFragmentKeyboard();
                // Save repeats the watcher's check: "" and "0" show the error and keep the dialog
                // open. Any text that parses above zero, for example "05", is handed to the
                // listener unchanged as "05" before dismissal.
                if (binding.qtyEdt.getText().toString().equals("0") || binding.qtyEdt.getText().toString().equals("")) {
                    binding.errorMsgTv.setVisibility(View.VISIBLE);
                } else {
                    if (Integer.parseInt(binding.qtyEdt.getText().toString()) > 0) {
                        // mListener is not checked for null, so setListener must have been called
                        // before the user can tap save.
                        mListener.returnData(binding.qtyEdt.getText().toString());
                        getDialog().dismiss();
                    } else {
                        binding.errorMsgTv.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the quantity as the typed string, and only after it passed the positive check.
     */
    public interface Listener {
        void returnData(String qty);
    }

    /**
     * Takes its token from the fragment's root view, so it works only while that view is attached;
     * both buttons call it before dismissing.
     */
    private void hideFragmentKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
