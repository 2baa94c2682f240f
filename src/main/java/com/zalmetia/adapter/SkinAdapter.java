/*
 * Lists skin color swatches and tracks one selected index, keeping the selection mirrored in the
 * skin id saved by ConfigManager and the list mirrored in SkinDataBase. Adding, updating and
 * deleting each change the database first, then the in-memory list and the index, then save the
 * selected id and refresh the view. The constructor finds the position of the saved id; when no
 * skin matches, selectedIndex stays 0.
 */
package com.zalmetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;

import java.util.ArrayList;
import java.util.List;

public class SkinAdapter extends BaseAdapter {
    private List<Skin> skins=new ArrayList<Skin>();
    private Context context;
    /**
     * Index into skins of the swatch shown with the check mark; it becomes -1 only after the last
     * skin is deleted.
     */
    private int selectedIndex;
    private SkinDataBase skinData;

    public SkinAdapter(Context context,List<Skin> skins,SkinDataBase skinData){
        this.context=context;
        this.skins=skins;
        this.skinData=skinData;
        for (int i = 0; i < skins.size(); i++) {
            if (ConfigManager.getSkinId(context)==skins.get(i).getId()) {
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return skins!=null?skins.size():0;
    }

    @Override
    public Object getItem(int position) {
        return skins!=null&&position>=0&&position<skins.size()?skins.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addSkin(Skin skin){
        skinData.addCode(context,skin);
        skins.add(skin);
        // The new skin becomes the selected one; for example, adding to 3 skins selects index 3.
        selectedIndex=skins.size()-1;
        ConfigManager.setSkinId(context,skin.getId());
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int position){
        selectedIndex=position;
        notifyDataSetChanged();
        // The position must be valid, because skins.get throws otherwise, and this happens after
        // notifyDataSetChanged has already run.
        ConfigManager.setSkinId(context,skins.get(position).getId());
    }

    public void deleteSelectedSkin(){
        // Requires a non-empty list and a valid selectedIndex. After the removal, the index is
        // clamped to the new end; for example, deleting index 2 of 3 skins leaves index 1
        // selected.
        skinData.deleteSkin(context, skins.get(selectedIndex).getId());
        skins.remove(selectedIndex);
        if (selectedIndex<0) {
            selectedIndex=0;
        } else if(selectedIndex>=skins.size()) {
            selectedIndex=skins.size()-1;
        }
        // When the last skin was removed, index becomes -1 and no id is saved.
        if (!skins.isEmpty()) {
            ConfigManager.setSkinId(context,skins.get(selectedIndex).getId());
        }
        notifyDataSetChanged();
    }

    public void initSkins(){
        skinData.clearCodes(context);
        // Clears the stored codes and replaces the list with the one ConfigManager rebuilds, then
        // selects the first entry; the saved skin id is not written here.
        skins=ConfigManager.initSkins(skinData,context);
        selectedIndex=0;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView!=null&&convertView.getTag()!=null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_skin, null);
            holder = new ViewHolder();
            holder.selected=(ImageView)convertView.findViewById(R.id.item_skin_selected);
            holder.color=convertView.findViewById(R.id.item_skin_color);
        }
        // Each swatch is just a view whose background is filled with the skin's bg color.
        holder.color.setBackgroundColor(skins.get(position).getBg());
        if (selectedIndex==position) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }
        convertView.setTag(holder);
        return convertView;
    }

    public Skin getSelectedItem(){
        // Throws when the list is empty, because selectedIndex is then -1.
        return skins.get(selectedIndex);
    }

    public void updateSkin(Skin s){
        // The database is updated even when no entry has the same id. Only a matching entry is
        // replaced and selected, and the loop stops at the first match.
        skinData.updateSkin(context,s);
        for (int i = 0; i < skins.size(); i++) {
            if (s.getId()==skins.get(i).getId()) {
                selectedIndex=i;
                skins.set(i,s);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public View color;
        public ImageView selected;
    }
}
