/*
 * Shows one drawable, chosen by a resource id passed in the launch intent, in a zoomable photo
 * view, and closes when the home item is picked.
 */
package sg.com.brinezo.singdownloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import uk.co.senab.photoview.PhotoView;

public class PhotoActivity extends AppCompatActivity {
    @Bind(R.id.photoView) PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // Binding must come after setContentView, because the views it looks up only exist once
        // the layout is inflated.
        ButterKnife.bind(this);

        // The extra holds a drawable resource id. getInt returns 0 when the key is missing, and
        // getDrawable has no resource with id 0.
        int EXTRA_DRAWABLE = getIntent().getExtras().getInt("EXTRA_DRAWABLE");

        photoView.setImageDrawable(getResources().getDrawable(EXTRA_DRAWABLE));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Returning true marks the home item as handled; other ids go to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
