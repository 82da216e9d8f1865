/*
 * Shows saved readings in a RecyclerView, one row per ModalDummy, with the name, the rpm and a
 * date and time formatted from the datetime milliseconds. Tapping a row opens RPMPreviousDetail
 * with that datetime. A long press shows a confirmation dialog, and on Yes the adapter deletes the
 * record by datetime from DummyDatabase and then from the list. The adapter keeps the list object
 * it was given rather than a copy, so a removal here also changes the caller's list.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight.Classes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import oblebex.frequency.rpm.meter.strobe.strobelight.R;
import oblebex.frequency.rpm.meter.strobe.strobelight.RPMPreviousDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PreviousCheckAdapter extends RecyclerView.Adapter<PreviousCheckAdapter.ViewHolder> implements Filterable {
    private PreviousCheckAdapter.ItemFilter mFilter = new PreviousCheckAdapter.ItemFilter();
    Context context;
    List<ModalDummy> records = new ArrayList<>();
    /**
     * Opens the same product_db.db file as any other DummyDatabase instance, so deletions here are
     * seen by later queries elsewhere.
     */
    private DummyDatabase myDb;
    private List<String> originalData = null;
    private List<String> filteredData = null;
    private List<String> filteredData1;

    /**
     * Holds the dialog most recently shown, so the button listeners can dismiss it.
     */
    AlertDialog alertDialog;

    public PreviousCheckAdapter(Context context, List<ModalDummy> records) {

        filteredData1 = new ArrayList<String>();

        this.context = context;
        // No copy is made, and getItemCount and every bind read this same list.
        this.records = records;
        myDb = new DummyDatabase(context);



    }

    @Override
    public PreviousCheckAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.row_previosrecord, parent, false);
        return new PreviousCheckAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.Row_itemTitle.setText(records.get(position).getDevice_name());
        holder.Row_val.setText(records.get(position).getDevice_rpm());
        // The datetime text must be whole epoch milliseconds. Long.parseLong throws
        // NumberFormatException on anything else, including null.
        time(Long.parseLong(records.get(position).getDevice_datetime()),holder.product_datem,holder.product_timem);

        holder.row_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, RPMPreviousDetail.class);
                // The detail screen gets the datetime, the same key that getRecordsByDatetime looks
                // up.
                i.putExtra("device_datetime", records.get(position).getDevice_datetime());
                context.startActivity(i);
            }
        });
        holder.row_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                alertDialog = new AlertDialog.Builder(context)
                        .setIcon(R.drawable.strobe_light_icon)
                        .setTitle("Confirmation")
                        .setMessage("Are you sure to delete this record?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The database is changed first. The list entry is removed only
                                // when at least one row was deleted, and otherwise the list stays
                                // as it is.
                                if (myDb.deleteItem(records.get(position).getDevice_datetime())) {

                                    records.remove(position);
                                    // Rebinding every row after the removal gives each row
                                    // listeners that capture its new position, so later taps and
                                    // deletes act on the right record.
                                    PreviousCheckAdapter.this.notifyDataSetChanged();
                                    alertDialog.dismiss();

                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        })
                        .show();
                // Consumes the long press, so lifting the finger does not also run the row's click.
                return true;
            }
        });

    }
    /**
     * Formats millisec in the device's default locale and time zone and splits the result across
     * two views.
     */
    public void time(long millisec,TextView product_datem,TextView product_timem) {

        // Creating date format
        DateFormat format = new SimpleDateFormat("dd-MMM-yyyy h:mm a", Locale.getDefault());
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(millisec);

        String str = format.format(cal.getTime());

        // Date goes into the first view, time and AM/PM marker into the second
        String[] parts = str.split(" ");
        product_datem.setText(parts[0]);
        // The split needs at least three pieces. For a formatted time "3:07 PM", parts[1] is
        // "3:07" and parts[2] is "PM", so the second view shows "3:07 PM".
        product_timem.setText(parts[1]+" "+parts[2]);


    }
    @Override
    public int getItemCount() {
        // Follows the shared records list, which shrinks by one after each confirmed delete.
        return records.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<String> list = PreviousCheckAdapter.this.originalData;

            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<String>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = String.valueOf(list.get(i));
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }
    /**
     * Looks up the row's views once when the row is inflated, so binding does not call
     * findViewById again for recycled rows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout row_layout;
        TextView Row_itemTitle, Row_val,product_timem,product_datem;

        ViewHolder(View itemView) {
            super(itemView);

            row_layout = itemView.findViewById(R.id.row_layout);

            Row_itemTitle = itemView.findViewById(R.id.Row_itemTitle);
            Row_val = itemView.findViewById(R.id.Row_val);
            product_timem = itemView.findViewById(R.id.product_timem);
            product_datem = itemView.findViewById(R.id.product_datem);
        }
    }


}
