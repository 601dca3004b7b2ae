package wait.what.treble.booster;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ads.api.AdApp;

public class DrawerAdapter extends ArrayAdapter<LabeledValue> {
    private Context context = null;
    private LabeledValue []drawerItems = null;
    private AdApp [] adItems = null;

    public DrawerAdapter(Context c, LabeledValue []items) {
        super(c, R.layout.drawer_item);
        context = c;
        drawerItems = items;
        for (int i = 0; i < items.length; ++i) {
            add(items[i]);
        }
    }
 
    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        ImageView drwIcon;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
 
        // Rows below drawerItems.length (0-3 in the app) are the fixed entries. A new view is
        // inflated each time; convertView is not reused.
        if (drawerItems.length > row) { // the specified entries
            // Inflate the layout with the drawerItems' view
            LabeledValue item = drawerItems[row];
            convertView = inflater.inflate(R.layout.drawer_item, parent, false);
     
            // Get the TextViews' references
            TextView 
                iconTxt = (TextView) convertView.findViewById(R.id.drwIcon),
                labelTxt = (TextView) convertView.findViewById(R.id.drwLabel); 
     
            // Set the TextViews' data
            iconTxt.setText(item.value);
            labelTxt.setText(item.label);
        }
        else { // after them, used for ad api entries
            // Shifts the row so the first ad maps to index 0. For example, with four entries row
            // 6 becomes adItems[2].
            row -= drawerItems.length;
            if ((adItems != null) && (adItems[row] != null)) {

                // Inflate the layout with the drawerItems' view
                convertView = inflater.inflate(R.layout.drawer_ad_item, parent, false);

                // Always visible for ad items
                convertView.setVisibility(View.VISIBLE);

                // Get the TextViews' references
                drwIcon = (ImageView) convertView.findViewById(R.id.drwIcon);
                TextView drwLabel = (TextView) convertView.findViewById(R.id.drwLabel);

                // Set the Ads' data
                drwIcon.setImageBitmap(adItems[row].getIcon());
                drwLabel.setText(adItems[row].getTitle());
            }
        }
     
        // When an ad row has no item, the incoming convertView is returned unchanged.
        return convertView;
    }
}
