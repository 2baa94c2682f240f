/*
 * Shows one numbered row per code, renders each code's image in the background with CodeImageTask,
 * and lets the user label or delete codes. Rows show only a loading tip until createImage supplies
 * the shared CodeCreateParam and rebinds every row. Each row then scales that param to fit
 * imageWidth and starts its own task. Deletions change the list passed to the constructor in
 * place. Label edits are saved through CodeDbManager and announced through OperatorInfo.
 * onViewRecycled calls clear so a reused row drops its bitmap and stops its task.
 */
package com.zalmetia.adapter;

import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeCreateParam;
import com.zalmetia.code.CodeCreateResult;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.AddCodeLabelDialog;
import com.zalmetia.listener.OnDialogValueListener;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.task.CodeImageTask;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;

import java.util.List;

public class CodeImageAdapter extends RecyclerView.Adapter<CodeImageAdapter.ViewHolder> {
    private final FragmentActivity activity;
    private final List<Code> codes;
    /**
     * Width available to an image: screen width minus padding8 on each side. Example: a 1080 px
     * screen with padding8 at 16 px gives 1048.
     */
    private final int imageWidth;
    /**
     * Null until createImage is called. While it is null, bound rows stay in the loading state and
     * start no task.
     */
    private CodeCreateParam param;

    private final CodeDbManager codeDbManager = new CodeDbManager();
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();

    public CodeImageAdapter(FragmentActivity activity, List<Code> codes) {
        this.activity = activity;
        this.codes = codes;
        this.imageWidth = ConfigManager.getScreenSize(activity).getWidth() - activity.getResources().getDimensionPixelSize(R.dimen.padding8) * 2;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_code_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.init(position, codes.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        holder.clear();
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    public void createImage(CodeCreateParam param) {
        this.param = param;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView index;
        ImageView image;
        TextView tip;
        Button addLabel;
        ImageView delete;
        private CodeImageTask task;

        ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            index = itemView.findViewById(R.id.item_code_image_index);
            image = itemView.findViewById(R.id.item_code_image);
            tip = itemView.findViewById(R.id.item_code_image_tip);
            addLabel = itemView.findViewById(R.id.item_code_image_add_label);
            delete = itemView.findViewById(R.id.item_code_image_delete);
        }

        void init(int position, Code code) {
            // The label is 1-based, so position 0 shows "#1".
            index.setText("#" + (position + 1));

            addLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCodeLabelDialog dialog = new AddCodeLabelDialog(activity, null);

                    dialog.setOnDialogListener(new OnDialogValueListener() {
                        @Override
                        public void onSure(String label) {
                            // A blank label is stored as null. The code is then saved and the
                            // change is announced before the row is refreshed.
                            code.label = Validation.isBlank(label) ? null : label;
                            codeDbManager.saveCodeLabel(code);
                            operatorInfo.sendCodeChangedListener(code);

                            // The code is looked up again because its position may have changed
                            // since binding. An index of -1 means it was removed, so nothing is
                            // refreshed.
                            int index = codes.indexOf(code);

                            if (index >= 0) {
                                notifyItemChanged(index);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                    dialog.show();
                }
            });

            // Delete is offered only while more than one code exists, so deleting through this
            // adapter never empties the list.
            if (codes.size() > 1) {
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The size is checked again at click time because other rows may have been
                        // deleted since this one was bound. notifyDataSetChanged is used because
                        // every later row's number and every row's delete visibility can change.
                        if (codes.size() > 1 && codes.remove(code)) {
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                delete.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the image's place in the layout while the tip shows
            // the loading text.
            image.setVisibility(View.INVISIBLE);
            tip.setVisibility(View.VISIBLE);
            tip.setText(MainApplication.getResString(R.string.loading));

            if (param != null) {
                // The task renders with scaleParam, the param scaled by the factor that fits the
                // real size into imageWidth.
                Size size = CodeImageTask.getRealSize(code, param.width, param.height);
                double scale = CodeImageTask.getSmallerSizeScale(imageWidth, size);
                CodeCreateParam scaleParam = CodeImageTask.getScaledParam(param, scale);
                // The minimum height reserves the scaled image height so the row does not jump
                // when the bitmap arrives. Example: if getCodeImageHeight gives 800 and scale is
                // 0.5, the minimum is 400.
                image.setMinimumHeight((int) Math.round(CodeImageTask.getCodeImageHeight(code, param, size) * scale));

                task = new CodeImageTask(code, scaleParam, new OnTaskCompleteListener<DataResponse<CodeCreateResult>>() {
                    @Override
                    public void onComplete(boolean complete, DataResponse<CodeCreateResult> response) {
                        // Results are applied only when the task completes and the activity is
                        // still running. The minimum height is dropped because the bitmap or the
                        // message now sizes the row.
                        if (complete && ConfigManager.isRunning(activity)) {
                            image.setMinimumHeight(0);

                            if (response.isSuccessful()) {
                                tip.setVisibility(View.GONE);
                                image.setVisibility(View.VISIBLE);
                                image.setImageBitmap(response.result.image);
                            } else {
                                image.setVisibility(View.INVISIBLE);
                                tip.setVisibility(View.VISIBLE);
                                tip.setText(response.message);
                            }
                        }
                    }
                });

                task.execute();
            }
        }

        /**
         * Called from onViewRecycled. It drops the bitmap and stops and forgets any pending task
         * so a reused holder starts clean.
         */
        public void clear() {
            image.setImageBitmap(null);

            if (task != null) {
                task.stop(true);
                task = null;
            }
        }
    }
}
