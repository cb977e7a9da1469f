/*
 * Filtering and saving run through four steps that share the GPUImageView and the progress HUD
 * built in onCreateView. onCreateView shows the source picture and lists the thumbnails. A change
 * notification from the adapter at its selected position puts a newly made filter for that
 * position on the view. Done starts SaveTask, which renders the filtered bitmap off the main
 * thread, saves it with FileFragment's saveImageToSdcard and passes the path to close. close is
 * the only place that reports to the listener and removes the fragment, and Done, clear and the
 * back key each end there, so every view-dependent call must come after onCreateView.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.adapters.FiltersAdapter;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.util.GPUImageFilterTools;
import com.evnonex.photoeditorformen.util.GPUImageFilterTools.FilterType;
import com.kaopiz.kprogresshud.KProgressHUD;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Filters screen: the working picture ("srcUri") with a row of looks; the tapped one applies. Done
 * saves the picture and reports its path, cancel and back report a cancel; then the fragment
 * removes itself.
 */
public class LiveFiltersFragment extends FileFragment implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.fragment_live_filters;
    /**
     * The looks, with their thumbnails in the same order.
     */
    private static final FilterType[] FILTERS = {FilterType.GRAYSCALE, FilterType.SEPIA, FilterType.VINTAGE,
            FilterType.INVERT, FilterType.EXPOSURE, FilterType.GAMMA};
    /**
     * The adapter only gets this array, so its positions index FILTERS; a thumbnail added without
     * a matching look would make FILTERS[positionStart] throw ArrayIndexOutOfBoundsException on
     * the tap.
     */
    private static final int[] THUMBNAILS = {R.drawable.editor_filter_grayscale, R.drawable.editor_filter_sepia,
            R.drawable.editor_filter_vintage, R.drawable.editor_filter_invert, R.drawable.editor_filter_exposure,
            R.drawable.editor_filter_gamma};

    /**
     * May stay null; close then still removes the fragment but reports nothing.
     */
    public EffectsClickListner listner;
    private GPUImageView gpuImageView;
    /**
     * Made with setCancellable(false), so the user cannot dismiss it while a save runs; SaveTask
     * shows and dismisses it.
     */
    private KProgressHUD progressHUD;

    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    /**
     * Replaces any earlier listener, so only the last one set gets reports.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        gpuImageView = view.findViewById(R.id.live_filters_gpuimage);
        // The fragment must be created with arguments carrying a "srcUri" string before its view
        // is made.
        gpuImageView.setImage(Uri.parse(getArguments().getString("srcUri")));
        RecyclerView list = view.findViewById(R.id.live_filters_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        FiltersAdapter adapter = new FiltersAdapter(getActivity(), THUMBNAILS);
        // FiltersAdapter tells of a tap only by marking the tapped item changed.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Any changed range that does not start at the selected position is ignored; for
                // example, selecting position 2 applies FILTERS[2], VINTAGE, as a new filter
                // object replacing the previous one.
                if (positionStart == adapter.selected) {
                    gpuImageView.setFilter(GPUImageFilterTools.createFilterForType(getActivity(), FILTERS[positionStart]));
                }
            }
        });
        list.setAdapter(adapter);
        // Both buttons share this listener, and onClick tells them apart by id.
        view.findViewById(R.id.img_filters_done).setOnClickListener(this);
        view.findViewById(R.id.img_filters_clear).setOnClickListener(this);
        progressHUD = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false).setLabel(getString(R.string.editor_please_wait));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_filters_done) {
            // Disabling Done keeps a second tap from starting another save while the first is
            // still running.
            v.setEnabled(false);
            new SaveTask().execute();
        } else {
            // Any view other than Done, which here is only the clear button, cancels.
            close(null);
        }
    }

    /**
     * Reports the saved path, or a cancel when there is none, and removes the fragment.
     */
    private void close(String path) {
        if (listner != null) {
            if (path != null) {
                listner.onEffectApplied(path);
            } else {
                listner.onEffectCancel();
            }
        }
        // Removal comes after the report, so the listener is told before the fragment leaves.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Renders the picture with the chosen look and saves it off the main thread.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressHUD.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The current filter is rendered into a new bitmap; a null bitmap, or a null path from
            // saveImageToSdcard (which gets the FILTERS folder constant and quality 100), reaches
            // close as null and is reported as a cancel.
            Bitmap result = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
            return result == null ? null : saveImageToSdcard(getActivity(), AppUtils.FILTERS, 100, result);
        }

        @Override
        protected void onPostExecute(String path) {
            // The HUD is dismissed first, so it does not outlive the fragment that close removes.
            progressHUD.dismiss();
            close(path);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The focused root view receives the back key, which cancels.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Only the key's ACTION_UP closes, so one press calls close once rather than on both
            // down and up; returning true keeps the activity from also handling the back key,
            // while every other key is passed on.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                close(null);
                return true;
            }
            return false;
        });
    }
}
