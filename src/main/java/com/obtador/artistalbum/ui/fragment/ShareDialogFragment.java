/*
 * Dialog that previews a list of image files in a three-column grid and, on Send, hands them all
 * to another app. The paths travel in the arguments Bundle, and onCreateView reads them for both
 * the preview adapter and the send action. share turns each path into a content URI before opening
 * a system chooser, and both Cancel and Send dismiss the dialog.
 */
package com.obtador.artistalbum.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtador.artistalbum.R;
import com.obtador.artistalbum.ui.adapter.NinePatchAdapter;
import com.obtador.artistalbum.util.DimensUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// shares the nine pictures of a nine-cut work at once, via FileProvider URIs
public class ShareDialogFragment extends DialogFragment {
    private static final String PATHS = "paths";

    /**
     * The framework recreates a fragment through this no-argument constructor; the paths survive
     * because they live in the arguments Bundle, not in a field.
     */
    public ShareDialogFragment() {
    }

    public ShareDialogFragment(List<String> paths) {
        Bundle args = new Bundle();
        args.putStringArrayList(PATHS, new ArrayList<>(paths));
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_nine, container, false);
        // requireArguments throws if the fragment was built with the empty constructor and never
        // given arguments.
        List<String> paths = requireArguments().getStringArrayList(PATHS);
        RecyclerView list = view.findViewById(R.id.share_list);
        list.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        NinePatchAdapter adapter = new NinePatchAdapter(requireContext());
        adapter.setShowLabel(true);
        adapter.setImageSize(DimensUtil.dpToPixels(requireContext(), 72));
        adapter.setPaths(paths);
        list.setAdapter(adapter);
        view.findViewById(R.id.share_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.share_send).setOnClickListener(v -> {
            share(paths);
            dismiss();
        });
        return view;
    }

    private void share(List<String> paths) {
        Context ctx = requireContext();
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths; the authority matches the one MainActivity passes to the picker.
            uris.add(FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileProvider", new File(path)));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Without this flag the receiving app could not open the content URIs.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.flight_log_dialog_share_title)));
    }
}
