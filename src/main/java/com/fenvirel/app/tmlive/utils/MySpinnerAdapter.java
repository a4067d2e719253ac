/*
 * Shows a list of ServicioBean items in a spinner or list, each row a two-line TextView holding
 * the item's description. Rows for the closed view and for the drop-down both come from the same
 * layout resource through createView. The add, addAll, insert, remove and clear methods change the
 * backing list under mLock and then notify observers while mNotifyOnChange is on. The first
 * ArrayFilter pass snapshots the current items into mOriginalValues. After that, edits go to that
 * master list while objects holds the last filtered result, so edits appear only after the next
 * filter pass.
 */
package com.fenvirel.app.tmlive.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.fenvirel.app.tmlive.modelo.ServicioBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MySpinnerAdapter extends BaseAdapter {

    private static final String TAG = "FM_" + MySpinnerAdapter.class.getSimpleName();
    ServicioBean defaultItem;

    /**
     * Guards reads and writes of mOriginalValues and edits of the lists, since Filter runs
     * performFiltering on a worker thread.
     */
    private final Object mLock = new Object();
    /**
     * 0 means the inflated root view is itself the TextView; init sets it to 0.
     */
    private int mFieldId = 0;
    private boolean mNotifyOnChange = true;

    private Context mContext;
    /**
     * Null until the first filter pass; after that it is the unfiltered master list.
     */
    private ArrayList<ServicioBean> mOriginalValues;
    /**
     * The list currently displayed: the caller's list at first, then each filter result.
     */
    List<ServicioBean> objects;
    private int mDropDownResource;
    private LayoutInflater mInflater;

    private ArrayFilter mFilter;
    /**
     * The first row rendered with empty text, which setError marks.
     */
    private TextView mEmptyText;

    public MySpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<ServicioBean> objects) {
        init(context, resource, objects);
    }

    public MySpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ServicioBean[] objects) {
        init(context, resource, Arrays.asList(objects));
    }

    public Context getContext(){
        return mContext;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the bean's servicioId; a null entry yields -1.
        ServicioBean item = objects.get(position);
        if ( item != null ){
            return item.getServicioId();
        }
        return -1;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Uses the same resource as the drop-down rows, the one given at construction or through
        // setDropDownViewResource.
        return createView(position, convertView, parent, mDropDownResource);
    }

    private View createView(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView textView;

        // Reuses a recycled row when one is given, so the same TextView can show different items
        // across calls.
        if( convertView == null ) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            // With mFieldId at 0 the whole row must be a TextView; any other root type throws
            // ClassCastException, which is rethrown as IllegalStateException.
            if (mFieldId == 0) {
                textView = (TextView) view;
            } else {
                textView = (TextView) view.findViewById(mFieldId);
            }
        } catch (ClassCastException e) {
            Log.e(TAG, "You must supply a resource ID for a TextView", e);
            throw new IllegalStateException("DtegSpinnerAdapter requires the resource ID to be a TextView", e);
        }

        ServicioBean item = (ServicioBean) getItem( position );
        // A null item renders as empty text rather than failing.
        String texto = "";
        if ( item != null ){
            texto = item.getDescripcion();
        }

        textView.setText( texto );

        // Allows wrapping so a long description can use both lines.
        textView.setSingleLine( false );
        textView.setLines( 2 );

        // The first row rendered with empty text is remembered so setError can mark it. Only that
        // first view is kept, until it is reused for a row with text.
        if ( texto.equals("") && mEmptyText == null ){
            mEmptyText = textView;
        } else if ( !texto.equals("") && mEmptyText == textView ){
            mEmptyText = null;
        }

        return view;
    }

    public void setError(String s) {
        // Does nothing when no empty row has been rendered.
        if ( mEmptyText != null ){
            mEmptyText.setError( s );
        }
    }

    private void init( Context context, int resource, List<ServicioBean> objects ){
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.objects = objects;
        mDropDownResource = resource;
        mFieldId = 0;
    }

    public void add( @Nullable ServicioBean object ){
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.add(object);
            } else {
                objects.add(object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void addAll(ServicioBean ... items) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                Collections.addAll(mOriginalValues, items);
            } else {
                Collections.addAll(objects, items);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void insert( @Nullable ServicioBean object, @IntRange(from = 0) int index) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                // index must be between 0 and the size of the target list, or List.add throws
                // IndexOutOfBoundsException.
                mOriginalValues.add(index, object);
            } else {
                objects.add(index, object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void remove( @Nullable ServicioBean object) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                // Removes only the first entry equal to the given object and leaves the list
                // unchanged when there is none.
                mOriginalValues.remove(object);
            } else {
                objects.remove(object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            } else {
                objects.clear();
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void setDropDownViewResource(@LayoutRes int resource) {
        this.mDropDownResource = resource;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, mDropDownResource);
    }

    public Filter getFilter(){
        // Created once and reused, so every caller shares the same filter.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        @Override
        @SuppressLint("DefaultLocale")
        protected FilterResults performFiltering( CharSequence prefix ) {
            FilterResults results = new FilterResults();

            // The first pass copies the current items as the master list; later passes filter from
            // that copy.
            if ( mOriginalValues == null ) {
                synchronized ( mLock ) {
                    mOriginalValues = new ArrayList<>( objects );
                }
            }

            // A null or empty prefix returns a full copy of the master list.
            if ( prefix == null || prefix.length() == 0 ) {
                ArrayList<ServicioBean> list;
                synchronized ( mLock ) {
                    list = new ArrayList<>( mOriginalValues );
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<ServicioBean> valuesCopy;
                synchronized ( mLock ) {
                    // Copying under the lock lets the loop below run without holding it while
                    // edits continue.
                    valuesCopy = new ArrayList<>( mOriginalValues );
                }

                final int count = valuesCopy.size();
                final ArrayList<ServicioBean> newValues = new ArrayList<>();

                // An item matches if its whole lowercased toString text starts with the prefix, or
                // if any space-separated word does. For prefix "nor", the text "ruta norte" fails
                // the first test but matches on the word "norte". The break keeps each item in the
                // result at most once.
                for ( int i = 0; i < count; i++ ) {
                    final ServicioBean value = valuesCopy.get( i );
                    final String valueText = value.toString().toLowerCase();

                    if ( valueText.startsWith( prefixString ) ) {
                        newValues.add( value );
                    } else {
                        final String[] words = valueText.split(" ");
                        for (String word : words) {
                            if (word.startsWith(prefixString)) {
                                newValues.add( value );
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        /**
         * <p>Notifies the attached observers that the underlying data has been changed
         * and any View reflecting the data set should refresh itself.</p>
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results ) {
            //noinspection unchecked
            objects = ( List<ServicioBean> ) results.values;
            // An empty result invalidates the data set instead of only reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
