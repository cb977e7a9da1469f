/*
 * Asks the server for its category list first, but only to find the entry whose id equals this
 * fragment's category, and then loads stickers whether that request works or not. Stickers come
 * from the local database when it holds any for the category; otherwise the server's list is shown
 * and the whole answer is passed to StoreStickersService. A tap checks the lock through
 * MainStickerActivity.isStickerAvailable and hands the sticker's full image, from stored bytes or
 * a download, to the host activity. The database is opened in onCreateView and closed in
 * onDestroyView, and every method between relies on it being open.
 */
package com.evnonex.global.stickers.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.adapter.StickerAdapter;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.api.GetBitmapAsyncTask;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;
import com.evnonex.global.stickers.syncdb.StoreStickersService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The sticker grid of one category ("sticker_category") inside the activity that hosts it, which receives each
 * tapped sticker through StickerSelectedListner. Stickers and locks work as in MainStickerActivity.
 */
public class MainStickerFragment extends Fragment {

    /**
     * The host activity must implement this: deliver casts getActivity() to it, so a host without
     * it fails with ClassCastException at the first delivered sticker.
     */
    public interface StickerSelectedListner {
        void onStickerSelected(Bitmap bitmap);
    }

    private DbDataSource dataSource;
    private ApiInterface apiInterface;
    private GridView gridView;
    private TextView tvHint;
    private int catId;
    /**
     * The category as the server lists it, for its lock type while the database does not hold it.
     */
    private MasterCategory category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.global_sticker_grid, container, false);
        gridView = view.findViewById(R.id.gridView);
        tvHint = view.findViewById(R.id.tvStickerHint);
        // Read from the arguments set by whoever creates the fragment; getArguments() must be
        // non-null here, and 5 is used when the key is absent.
        catId = getArguments().getInt("sticker_category", 5);
        dataSource = new DbDataSource(getActivity());
        // Paired with closeDatabase in onDestroyView; loadStickers, the click listener and
        // sendBitmap all query this open connection.
        dataSource.openDatabase();

        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Both outcomes go on to loadStickers, so a failed or empty answer only leaves category
        // null and the database lock type unchanged.
        apiInterface.getMasterJson().enqueue(new Callback<MasterJson>() {
            @Override
            public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
                if (response.body() != null) {
                    for (MasterCategory served : response.body().getCategories()) {
                        // If several served entries share catId, the last one checked is kept.
                        if (served.getCat_Id() == catId) {
                            category = served;
                        }
                    }
                }
                loadStickers();
            }

            @Override
            public void onFailure(Call<MasterJson> call, Throwable t) {
                loadStickers();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int lockType = dataSource.getCategoryLockType(catId);
                // The database value is used as is unless it is 11 and the server entry was found;
                // a tap before the server answers therefore always uses the database value.
                if (lockType == 11 && category != null) {
                    lockType = category.getLock();
                }
                if (MainStickerActivity.isStickerAvailable(getActivity(), dataSource, catId, lockType)) {
                    sendBitmap((StickerItem) parent.getItemAtPosition(position));
                }
            }
        });
        return view;
    }

    /**
     * The stored stickers, else the server's.
     */
    private void loadStickers() {
        // The server callback can arrive after the fragment has left its activity, when
        // getActivity() would return null.
        if (!isAdded()) {
            return;
        }
        StickerItem[] items = dataSource.getImagesByCatId(catId, 3);
        // An empty array means nothing is stored for this category, so only then is the server
        // asked.
        if (items.length > 0) {
            showStickers(items);
            return;
        }
        apiInterface.getStickerMain(catId).enqueue(new Callback<StickerMain>() {
            @Override
            public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
                StickerMain stickerMain = response.body();
                // isAdded is checked again because this answer can also come back after the
                // fragment is detached.
                if (stickerMain != null && isAdded()) {
                    showStickers(stickerMain.getItems());
                    getActivity().startService(new Intent(getActivity(), StoreStickersService.class)
                            .putExtra("sticker_main", stickerMain));
                }
            }

            @Override
            public void onFailure(Call<StickerMain> call, Throwable t) {
                // INVISIBLE rather than GONE keeps the grid's place in the layout while the hint
                // is shown.
                gridView.setVisibility(View.INVISIBLE);
                tvHint.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shared by the stored and the server path; it also undoes the hidden-grid state that a failed
     * request leaves.
     */
    private void showStickers(StickerItem[] items) {
        gridView.setAdapter(new StickerAdapter(items, getActivity()));
        gridView.setVisibility(View.VISIBLE);
        tvHint.setVisibility(View.GONE);
    }

    private void sendBitmap(StickerItem item) {
        // Stored bytes are looked up by the sticker's full-size URL; null means the image is not
        // stored, so it is downloaded on a background task instead.
        byte[] imageByte = dataSource.getImageByUrl(item.getActualitem_url());
        if (imageByte != null) {
            deliver(BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length));
        } else {
            new GetBitmapAsyncTask() {
                @Override
                protected void onPostExecute(Bitmap result) {
                    // A null result from a failed download delivers nothing, and a fragment
                    // already detached has no activity to deliver to.
                    if (result != null && isAdded()) {
                        deliver(result);
                    }
                }
            }.execute(item.getActualitem_url());
        }
    }

    private void deliver(Bitmap bitmap) {
        ((StickerSelectedListner) getActivity()).onStickerSelected(bitmap);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the connection opened in onCreateView; it is reopened only when the view is
        // created again.
        dataSource.closeDatabase();
    }
}
