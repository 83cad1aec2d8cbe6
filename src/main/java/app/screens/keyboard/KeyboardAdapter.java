package app.screens.keyboard;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.calc.engine.DarkModeChecker;
import c.b.keypad.ImageKey;
import c.b.keypad.Key;
import c.b.keypad.KeyType;
import c.b.keypad.LabelledKey;
import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseListAdapter;

import java.util.List;

/**
 * The keypad of the Presentation screen: one cell per key of the layout, in order, so the
 * position the item listener gets is the key's index. A text key shows its text; an image key
 * shows the symbol values/keypad.xml pairs with its drawable (the drawable itself when it has
 * none); an image id of -1 is an empty, invisible cell. While the keypad is disabled (the selected
 * parameter is calculated or read-only) only the keys enabled in solution mode and the navigation
 * images (hide, up, down) answer; x and y answer only while the variable keys are enabled.
 */
public class KeyboardAdapter extends BaseListAdapter {

    private final List<Key> keys;
    private boolean keysEnabled = true;
    private boolean variableKeysEnabled;

    public KeyboardAdapter(List<Key> keys) {
        this.keys = keys;
    }

    @Override
    public void setEnabled(boolean enabled) {
        keysEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setVariableKeysEnabled(boolean enabled) {
        variableKeysEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Whether the key at position answers a tap now.
     */
    public boolean isKeyEnabled(int position) {
        Key key = keys.get(position);
        if (key.getLabel() == null || key.getLabel().isEmpty()) {
            return false;
        }
        if (key.getLabel().equals("x") || key.getLabel().equals("y")) {
            return variableKeysEnabled;
        }
        return keysEnabled || key.isEnabled() || key.getType() == KeyType.ImageSpecial;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.keyboard_key, parent, false);
        return new KeyViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        KeyViewHolder holder = (KeyViewHolder) viewHolder;
        Key key = keys.get(position);
        boolean special = key.getType() == KeyType.ImageSpecial || key.getType() == KeyType.ButtonSpecial;
        boolean dark = DarkModeChecker.isDarkMode();
        if (special) {
            holder.itemView.setBackgroundResource(dark ? R.drawable.key_special_background_dark : R.drawable.key_special_background);
        } else {
            holder.itemView.setBackgroundResource(dark ? R.drawable.key_background_dark : R.drawable.key_background);
        }

        holder.getImage().setVisibility(View.GONE);
        holder.getText().setText(null);
        holder.itemView.setVisibility(View.VISIBLE);

        if (key instanceof ImageKey) {
            int imageId = ((ImageKey) key).getImageId();
            if (imageId == -1) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                String symbol = symbolOf(holder.itemView, imageId);
                if (symbol != null) {
                    holder.getText().setText(symbol);
                } else {
                    holder.getImage().setImageResource(imageId);
                    holder.getImage().setVisibility(View.VISIBLE);
                }
            }
        } else if (key instanceof LabelledKey) {
            holder.getText().setText(((LabelledKey) key).getText());
        }

        holder.itemView.setEnabled(isKeyEnabled(position));
    }

    /**
     * The symbol values/keypad.xml gives the drawable, or null.
     */
    private static String symbolOf(View view, int imageId) {
        TypedArray images = view.getResources().obtainTypedArray(R.array.keypad_images);
        String[] symbols = view.getResources().getStringArray(R.array.keypad_symbols);
        try {
            for (int i = 0; i < images.length() && i < symbols.length; i++) {
                if (images.getResourceId(i, 0) == imageId) {
                    return symbols[i];
                }
            }
            return null;
        } finally {
            images.recycle();
        }
    }

    @Override
    public int getItemCount() {
        return keys == null ? 0 : keys.size();
    }
}
