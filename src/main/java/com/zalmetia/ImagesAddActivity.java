/*
 * Builds an ordered grid of pictures together with a column count and a fill-screen flag, and
 * returns them as a DynamicImages result. The adapter holds the pictures followed by one extra
 * trailing item, and the drag rules, save loop, release check and cleanup loop all stop one short
 * of the end to skip it. The adapter's action callback opens the photo/camera chooser. Tapping a
 * picture opens ImageEditActivity through imageEditLauncher, and the edited result replaces that
 * item. Each DynamicImage carries a use count that adding, editing, deleting and closing adjust.
 * subtractOneUse gives up a temp file or uri permission only when no other item shares the uri,
 * and it keeps permissions that were already persisted when the screen opened.
 */
package com.zalmetia;

import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmetia.adapter.DynamicPreImageAdapter;
import com.zalmetia.dialog.PictureSelectDialog;
import com.zalmetia.file.FileManager;
import com.zalmetia.file.FileUri;
import com.zalmetia.image.PictureHandler;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.listener.OnPictureListener;
import com.zalmetia.listener.OnPictureSelectListener;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.dynamic.DynamicImage;
import com.zalmetia.model.dynamic.DynamicImages;
import com.zalmetia.model.dynamic.ImageType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagesAddActivity extends BaseActivity {

    /**
     * Acts as a set of uri strings whose persisted permissions already existed when the screen
     * opened; the values are always empty strings. Permissions for these uris are never released
     * by this screen.
     */
    private final HashMap<String, String> persistableUriMap = new HashMap<>();

    private TextView title;
    private RecyclerView images;
    private EditView column;
    private CheckBox isFillScreen;
    private ActivityResultLauncher<Intent> imageEditLauncher;
    private LinearLayout expressAd;
    private ExpressAdManager expressAdManager;
    private ExtendScrollView scroll;
    private DynamicPreImageAdapter adapter;
    private PictureHandler pictureHandler;
    /**
     * Grid item passed to ImageEditActivity, kept so that the returned result knows which item to
     * replace.
     */
    private DynamicImage selectImage;
    /**
     * Mirrors the checkbox visibility, so checkColumn calls setVisibility only when the state
     * really changes; it starts true, matching a visible checkbox.
     */
    private boolean isFillScreenVisible = true;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_images_add);
        scroll = findViewById(R.id.scroll);
        expressAd = findViewById(R.id.express_ad);
        View backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View addView = findViewById(R.id.add);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DynamicImage> values = adapter.getItems();
                // the adapter's last item is not an image
                int count = values.size() - 1;
                // A grid with three pictures has four items, giving count 3. An empty grid gives
                // count 0 and fails, as does an invalid column entry.
                boolean isOK = count > 0;
                Integer icolumn = checkColumn();
                if (icolumn == null) {
                    isOK = false;
                }
                if (isOK) {
                    DynamicImages dynamicImages = new DynamicImages();
                    dynamicImages.images = new ArrayList<>();
                    DynamicImage dynamicImage;
                    for (int i = 0; i < count; i++) {
                        dynamicImage = values.get(i);
                        // Each returned picture gets one use for the caller. URI pictures also
                        // take a persistable permission so the caller can keep reading them.
                        dynamicImage.addOneUse();
                        if (dynamicImage.type == ImageType.URI) {
                            FileManager.takePersistableUriPermission(Uri.parse(dynamicImage.uri));
                        }
                        dynamicImages.images.add(dynamicImage);
                    }
                    dynamicImages.column = icolumn;
                    dynamicImages.isFillScreen = isFillScreen.isChecked();
                    Intent intent = new Intent();
                    intent.putExtra("images", dynamicImages);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
                }
            }
        });
        title = findViewById(R.id.title);
        images = findViewById(R.id.images);
        column = findViewById(R.id.column);
        // The column field is checked on losing focus and on every keystroke, which also shows or
        // hides the fill-screen checkbox as the user types.
        column.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkColumn();
                }
            }
        });
        column.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkColumn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        isFillScreen = findViewById(R.id.fill_screen);
        View headView = findViewById(R.id.head);
        setBackgroundView(headView);
    }

    @Override
    protected boolean isAdChanged() {
        return true;
    }

    @Override
    protected void initData() {
        expressAdManager = new ExpressAdManager(this, new BiddingAdCachedManager(this), ExpressAdType.large, AdBorderType.top, expressAd, scroll);
        expressAdManager.loadDelayAd();
        // Snapshot of the permissions persisted before any picture is added. If the lookup throws,
        // the map stays empty and cleanup will release the permission of every URI picture.
        try {
            List<UriPermission> uriPermissions = MainApplication.getContent().getPersistedUriPermissions();
            for (int i = 0; i < uriPermissions.size(); i++) {
                persistableUriMap.put(uriPermissions.get(i).getUri().toString(), "");
            }
        } catch (Throwable ignored) {
        }
        pictureHandler = new PictureHandler(this, true, new OnPictureListener() {
            @Override
            public void onPicture(FileUri uri) {
                // Each picked picture is wrapped by type, appended to the grid and given one use;
                // the list callback does the same for each picture in a multi-selection.
                DynamicImage image = new DynamicImage(uri.uri.toString(), uri.isTemp ? ImageType.TEMP : ImageType.URI);
                adapter.addItem(image);
                image.addOneUse();
            }

            @Override
            public void onPicture(List<FileUri> uris) {
                DynamicImage image;
                FileUri temp;
                for (int i = 0; i < uris.size(); i++) {
                    temp = uris.get(i);
                    image = new DynamicImage(temp.uri.toString(), temp.isTemp ? ImageType.TEMP : ImageType.URI);
                    adapter.addItem(image);
                    image.addOneUse();
                }
            }
        });
        List<DynamicImage> items;
        Intent intent = getIntent();
        if (intent.hasExtra("images")) {
            DynamicImages oldImages = (DynamicImages) intent.getSerializableExtra("images");
            if (oldImages == null) {
                title.setText(MainApplication.getResString(R.string.image_add));
                items = new ArrayList<>();
                this.column.setText("1");
            } else {
                // Editing an existing set: each image's count is cleared and then given this
                // screen's single use, so counts carried in with the extra do not pile up.
                title.setText(MainApplication.getResString(R.string.image_edit));
                for (int i = 0; i < oldImages.images.size(); i++) {
                    DynamicImage image = oldImages.images.get(i);
                    image.clearUse();
                    image.addOneUse();
                }
                items = oldImages.images;
                this.column.setText(Integer.toString(oldImages.column));
                isFillScreen.setChecked(oldImages.isFillScreen);
            }
        } else {
            title.setText(MainApplication.getResString(R.string.image_add));
            items = new ArrayList<>();
            column.setText("1");
        }
        images.setLayoutManager(new GridLayoutManager(this, 3));
        images.setItemAnimator(null);
        adapter = new DynamicPreImageAdapter(this, items, new OnActionListener() {
            @Override
            public void onAction() {
                PictureSelectDialog dialog = new PictureSelectDialog(ImagesAddActivity.this);
                dialog.setOnDialogListener(new OnPictureSelectListener() {
                    @Override
                    public void onPhoto() {
                        pictureHandler.selectPictureByPhoto(true, true);
                    }

                    @Override
                    public void onCamera() {
                        pictureHandler.selectPictureByCamera();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });
        // Remembers the tapped item and sends it to ImageEditActivity under the same "image" key
        // that screen reads.
        adapter.setOnItemEditListener(new OnItemValueClickListener<DynamicImage>() {
            @Override
            public void onItemClick(DynamicImage value) {
                selectImage = value;
                Intent intent = new Intent(ImagesAddActivity.this, ImageEditActivity.class);
                intent.putExtra("image", value);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageEditLauncher.launch(intent);
            }
        });
        // Releases the deleted item's use through subtractOneUse, which keeps the file if another
        // item shares its uri.
        adapter.setOnItemDeleteListener(new OnItemValueClickListener<DynamicImage>() {
            @Override
            public void onItemClick(DynamicImage value) {
                subtractOneUse(value);
            }
        });
        images.setAdapter(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
                // Only positions before the trailing item can be dragged, in any of four
                // directions. With four items, positions 0 to 2 move and position 3 stays fixed.
                return makeMovementFlags(holder.getBindingAdapterPosition() < (adapter.getItemCount() - 1) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press drag is enabled only when there are at least two pictures plus the
                // trailing item, since one picture has nothing to swap with.
                return adapter.getItemCount() > 2;
            }

            @Override
            public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
                // Nothing may be dropped onto the trailing item, so it always stays last.
                return target.getBindingAdapterPosition() < (adapter.getItemCount() - 1);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                adapter.moveItem(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        itemTouchHelper.attachToRecyclerView(images);
        imageEditLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();
                    // Replaces the remembered item with the edited one, adds a use to the new
                    // value, then releases the old item. If the edit kept the same picture, the
                    // replacement shares its uri and the file survives the release.
                    if (intent != null && intent.hasExtra("image") && selectImage != null) {
                        DynamicImage value = (DynamicImage) intent.getSerializableExtra("image");
                        if (value != null) {
                            adapter.updateItem(selectImage, value);
                            value.addOneUse();
                            subtractOneUse(selectImage);
                        }
                    }
                }
            }
        });
        registerNetworkCallback();
    }

    /**
     * For each picture, drops this screen's use, then deletes its temp file, or releases its
     * permission when it is a uri that was not persisted before the screen opened. URL pictures
     * only lose a use.
     */
    @Override
    protected void destroyView() {
        List<DynamicImage> images = adapter.getItems();
        int count = images.size() - 1;
        DynamicImage image;
        for (int i = 0; i < count; i++) {
            image = images.get(i);
            image.subtractOneUse();
            if (image.type == ImageType.TEMP) {
                image.deleteTempUri();
            } else if (image.type == ImageType.URI) {
                if (!persistableUriMap.containsKey(image.uri)) {
                    image.releasePersistableUri();
                }
            }
        }
    }

    @Override
    protected void loadNetData() {
        expressAdManager.loadAd();
    }

    @Override
    protected void onNetworkAvailable() {
        expressAdManager.onNetworkAvailable();
    }

    @Override
    protected void onAdChanged(boolean isRemove) {
        if (isRemove) {
            expressAdManager.clear();
        }
    }

    /**
     * URL pictures have no local file or permission, so they are skipped entirely. For the others,
     * one use is dropped and the temp file or uri permission is given up only after the duplicate
     * check below.
     */
    private void subtractOneUse(DynamicImage image) {
        if (image.type == ImageType.URL) {
            return;
        }
        image.subtractOneUse();
        List<DynamicImage> images = adapter.getItems();
        int count = images.size() - 1;
        // keep the file while another item still refers to it
        for (int i = 0; i < count; i++) {
            if (image.uri.equals(images.get(i).uri)) {
                return;
            }
        }
        if (image.type == ImageType.TEMP) {
            image.deleteTempUri();
        } else if (image.type == ImageType.URI) {
            // Permissions that were persisted before this screen opened are left in place.
            if (!persistableUriMap.containsKey(image.uri)) {
                image.releasePersistableUri();
            }
        }
    }

    /**
     * Returns the parsed column count, or null after marking the field as in error. The
     * fill-screen checkbox is shown only for an invalid entry or a count of at most one. For
     * example, "3" hides it, while "1", "0" or "" shows it; "0" is accepted and returned as 0.
     */
    private Integer checkColumn() {
        CharSequence text = column.getText();
        if (Validation.isBlank(text) || text.length() > 9 || !Validation.isNumber(text)) {
            column.setError(true);
            if (!isFillScreenVisible) {
                isFillScreenVisible = true;
                isFillScreen.setVisibility(View.VISIBLE);
            }
            return null;
        }
        column.setError(false);
        // The limit of nine characters above keeps this parse within int range, for example
        // 999999999.
        int value = Integer.parseInt(text.toString());
        if (value > 1) {
            if (isFillScreenVisible) {
                isFillScreenVisible = false;
                isFillScreen.setVisibility(View.GONE);
            }
        } else {
            if (!isFillScreenVisible) {
                isFillScreenVisible = true;
                isFillScreen.setVisibility(View.VISIBLE);
            }
        }
        return value;
    }
}
