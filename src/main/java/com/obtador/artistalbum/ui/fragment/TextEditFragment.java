/*
 * Provides a centered dialog for editing a grid piece's caption, seeded from the piece's text,
 * size and color through arguments. The text field, a size seek bar and a color list update local
 * state. The confirm button sends the result to the host activity and closes the dialog, while the
 * back button closes it without applying anything.
 */
package com.obtador.artistalbum.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtador.artistalbum.R;
import com.obtador.artistalbum.ui.activity.GridMakeActivity;
import com.obtador.artistalbum.ui.adapter.TextColorAdapter;
import com.obtador.artistalbum.util.DimensUtil;
import com.xiaopo.flying.puzzle.PuzzlePiece;

import java.util.ArrayList;

public class TextEditFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Color resource ids passed to TextColorAdapter as the selectable swatches.
     */
    private final int[] colors = {R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5, R.color.color6, R.color.color7, R.color.color8};
    private String text_content;
    private float textSize;
    private int text_color;
    private EditText editText;

    /**
     * Packs the caption fields into arguments so they survive re-creation; onCreate unpacks them.
     */
    public static TextEditFragment createTextEditFragment(PuzzlePiece.TextInfo textInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("text_content", textInfo.getText());
        bundle.putFloat("text_size", textInfo.getTextSize());
        bundle.putInt("text_color", textInfo.getTextColor());
        TextEditFragment textFragmentDialog = new TextEditFragment();
        textFragmentDialog.setArguments(bundle);
        return textFragmentDialog;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm hands text, size and color to the host only when it is a GridMakeActivity, and
        // dismisses in every case.
        if (id == R.id.btn_pos) {
            FragmentActivity activity = getActivity();
            if (activity instanceof GridMakeActivity) {
                String text = editText.getText().toString();
                ((GridMakeActivity) activity).setText(text, textSize, text_color);
            }
            dismiss();
        } else if (id == R.id.iv_back) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            text_content = getArguments().getString("text_content");
            textSize = getArguments().getFloat("text_size");
            text_color = getArguments().getInt("text_color");
        }
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_fragment_dialog, container, false);
        editText = view.findViewById(R.id.edittxt);
        SeekBar seekBar = view.findViewById(R.id.seek_bar);
        RecyclerView colorList = view.findViewById(R.id.color_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        colorList.setLayoutManager(manager);
        ArrayList<Integer> colorInt = new ArrayList<>();
        for (int color : colors) {
            colorInt.add(color);
        }
        TextColorAdapter adapter = new TextColorAdapter(getContext(), colorInt);
        colorList.setAdapter(adapter);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.btn_pos).setOnClickListener(this);
        editText.setText(text_content);
        // Puts the cursor after the existing text.
        editText.setSelection(editText.getText().toString().length());
        editText.setTextSize(textSize);
        // A color of 0 leaves the layout's default text color.
        if (text_color != 0)
            editText.setTextColor(text_color);
        // Truncates the size to fit the seek bar, so 16.5 becomes 16.
        seekBar.setProgress((int) textSize);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the size, so the setProgress call above does not
                // overwrite textSize.
                if (fromUser) {
                    textSize = progress;
                    editText.setTextSize(textSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        view.findViewById(R.id.iv_more_color).setOnClickListener(v -> {

        });
        // The chosen color is kept for confirm and shown right away.
        adapter.setOnItemClick(color -> {
            text_color = color;
            editText.setTextColor(color);
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Back closes the dialog, but a touch outside does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                // The window is 85% of the display width, so 1080 pixels gives 918.
                int width = (int) (DimensUtil.displayWidth(requireActivity()) * 0.85);
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
