/*
 * Shows a Street View panorama at the LatLng passed in the "puntoStreetView" extra, under an
 * action bar with an empty title. The panorama fragment loads asynchronously and calls
 * onStreetViewPanoramaReady, which positions the view at that point, or at a fixed coordinate when
 * the extra held none.
 */
package com.fenvirel.app.tmlive.actividades;

import android.os.Bundle;

import com.fenvirel.app.tmlive.R;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

public class StreetViewActivity extends BaseActionBarActivity implements OnStreetViewPanoramaReadyCallback {

    private LatLng latLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_street_view);
		configurarActionBar(true);
		actionBar.setTitle("");
		latLng = getIntent().getExtras().getParcelable("puntoStreetView");
        StreetViewPanoramaFragment streetViewPanoramaFragment =
                (StreetViewPanoramaFragment) getFragmentManager().findFragmentById(R.id.streetviewpanorama);
        // The position can only be set in the callback, because the panorama object is not
        // available until it is ready.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);
    }

	@Override
	public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
		if(latLng == null){
			streetViewPanorama.setPosition(new LatLng(-33.87365, 151.20689));
		}else{
			streetViewPanorama.setPosition(latLng);
		}
	}
}
