/*
 * Shows bank accounts in a RecyclerView with a search box. It keeps the full list and a shown
 * subset: filter rebuilds the subset from the full list, and binding and the item count read only
 * the subset.
 */
package com.pelbero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbero.R;
import com.pelbero.model.BankItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The bank accounts, one row each, narrowed by a search query.
 */
public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.Holder> {

    private final List<BankItem> banks;
    private final List<BankItem> shown;

    public BankListAdapter(Context context, List<BankItem> banks) {
        // A null list becomes empty. A given list is kept, not copied, so the caller's later
        // changes show at the next filter call.
        this.banks = banks == null ? new ArrayList<>() : banks;
        shown = new ArrayList<>(this.banks);
    }

    /** Shows the accounts whose bank, holder, number or IFSC contains the (lower-case) query; "" shows all. */
    public void filter(String query) {
        shown.clear();
        for (BankItem bank : banks) {
            // The four fields are joined with spaces and lower-cased, so a query can span two
            // fields: for bank north bank and holder a, the query bank a matches. Only the row
            // text is lowered, so the query must already be lower-case.
            String text = (bank.getBankName() + " " + bank.getHolder() + " " + bank.getAccountNumber() + " " + bank.getIfsc())
                    .toLowerCase(Locale.getDefault());
            if (text.contains(query)) {
                shown.add(bank);
            }
        }
        // Redraws every row, since any part of the subset may have changed.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BankItem bank = shown.get(position);
        holder.name.setText(bank.getBankName());
        holder.holder.setText(bank.getHolder());
        holder.account.setText(bank.getAccountNumber());
        holder.ifsc.setText(bank.getIfsc() + "  " + bank.getBranch());
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        final TextView name, holder, account, ifsc;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.bank_name);
            holder = view.findViewById(R.id.bank_holder);
            account = view.findViewById(R.id.bank_account);
            ifsc = view.findViewById(R.id.bank_ifsc);
        }
    }
}
