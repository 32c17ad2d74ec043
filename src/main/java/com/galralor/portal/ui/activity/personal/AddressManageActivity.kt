/*
 * Lists the signed-in user's addresses from the local store. The addresses list is shared with the
 * adapter and refilled in each onResume, so coming back from the add screen or any other screen
 * shows the current rows, and an empty result shows the no-address text. init only wires the
 * recycler and the add button; the data loads in onResume.
 */
package com.galralor.portal.ui.activity.personal

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galralor.portal.R
import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.db.AddressEntity
import com.galralor.portal.db.util.AddressDao
import com.galralor.portal.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_address_manage.*
import kotlinx.android.synthetic.main.item_address_manage.view.*

/**
 * The user's stored addresses; "add" opens AddNewAddressActivity, and the list reloads when this screen shows again.
 */
class AddressManageActivity : BaseActivity() {

    // The adapter reads this same list object, so it must be refilled in place and never replaced.
    private val addresses = ArrayList<AddressEntity>()

    override fun setLayout(): Int = R.layout.activity_address_manage

    override fun init() {
        rv_address.layoutManager = LinearLayoutManager(this)
        rv_address.adapter = AddressAdapter()
        btn_add_address.setOnClickListener {
            startActivity(Intent(this, AddNewAddressActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing and refilling the list keeps the instance the adapter holds, and it avoids
        // repeating rows on every resume.
        addresses.clear()
        // The user id comes from SPreferHelper, so the list shows only the rows stored for the
        // account that is signed in now.
        addresses.addAll(AddressDao.queryByUserId(SPreferHelper.getInstance().userId))
        // The adapter is set in init, which runs in onCreate before the first onResume; the safe
        // call exists only because the property type is nullable.
        rv_address.adapter?.notifyDataSetChanged()
        // The empty text is switched after the reload, so it tracks the latest query on every
        // resume.
        tv_no_address.visibility = if (addresses.isEmpty()) View.VISIBLE else View.GONE
    }

    inner class AddressAdapter : RecyclerView.Adapter<AddressAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_address_manage, parent, false))

        override fun getItemCount(): Int = addresses.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val address = addresses[position]
            // Name and phone share one text, with two spaces between them.
            holder.itemView.tv_contact.text = "${address.contactName}  ${address.contactPhone}"
            // The street address and the house number are joined with one space.
            holder.itemView.tv_address.text = "${address.contactAddress} ${address.contactAddressNum}"
        }

        /**
         * The holder keeps no view fields; each bind finds its views through the synthetic
         * accessors on itemView.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
