/*
 * Shows a city list read from a bundled JSON asset, grouped under letter headers, and returns the
 * tapped city to the caller as the "city" result extra before finishing. init wires the
 * RecyclerView to CityAdapter and hooks the SideBar, so touching a letter scrolls to the first
 * city under it. It also offers the located city from MyLocation when one is known, then starts
 * initCityData. That method parses the asset off the main thread and hands the list to the adapter
 * on the UI thread, and the adapter's setter redraws the rows.
 */
package com.galralor.portal.ui.activity.shop

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict
import com.galralor.portal.R
import com.galralor.portal.map.MyLocation
import com.galralor.portal.ui.activity.BaseActivity
import com.galralor.portal.ui.widget.SideBar
import com.galralor.portal.utils.isNotNullOrEmpty
import kotlinx.android.synthetic.main.activity_city_choose.*
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.Executors

class CityChooseActivity : BaseActivity() {
    /**
     * Created first in init, because both the side bar listener and the background load reach it.
     */
    lateinit var adapter: CityAdapter

    override fun init() {
        adapter = CityAdapter()
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_city.adapter = adapter
        rv_city.layoutManager = layoutManager
        sideBar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // Returns -1 when no city has that letter, so the list stays where it is;
                // otherwise the first city of that section is scrolled to the top with no offset.
                val position = adapter.getPositionForSection(s)
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position,0)
                }
            }

        })
        val myLocation = MyLocation.getInstance()
        val currentCity = myLocation.getMyCity()
        // When no city is known, the label shows a failure text and gets no click listener, so it
        // cannot return a result.
        if (currentCity.isNotNullOrEmpty()) {
            tv_current_city.text = currentCity
            tv_current_city.setOnClickListener {
                setResult(RESULT_OK, Intent().putExtra("city",currentCity))
                finish()
            }
        } else {
            tv_current_city.text = "定位失败"
        }
        initCityData()
    }

    private fun initCityData() {
        // Parsing runs on a pool thread so the asset read does not block the UI. The adapter is
        // touched only inside runOnUiThread, because its setter calls notifyDataSetChanged.
        Executors.newCachedThreadPool().execute {
            val cnCityDict = CnCityDict.getInstance(this)
            Pinyin.init(Pinyin.newConfig().with(cnCityDict))
            // Expects a JSON array of objects with city and letter strings. The file order is kept
            // as is, and the adapter's headers assume that cities sharing a letter sit next to
            // each other.
            val jsonArray = JSONObject.parseArray(getJson("json/city_list3.json", this))
            val cityList = ArrayList<Map<String, String>>()
            for (i in 0 until jsonArray.size) {
                val childObject = jsonArray.getJSONObject(i)
                val cityName = childObject.getString("city")
                val cityLetter = childObject.getString("letter")
                cityList.add(mapOf("city" to cityName, "letter" to cityLetter))
            }

            runOnUiThread {
                adapter.dataList = cityList
            }
        }
    }

    /**
     * Reads the whole named asset into one string; a missing file makes open throw.
     */
    fun getJson(fileName: String, context: Context): String {
        val stringBuilder = StringBuilder()
        val assetManager = context.assets
        // Lines are joined with no separator. This is harmless for JSON, but any line breaks
        // inside string values are lost.
        // use closes the reader and the asset stream, also when a read fails.
        BufferedReader(InputStreamReader(
                assetManager.open(fileName))).use { bf ->
            var line = bf.readLine()
            while (line != null) {
                stringBuilder.append(line)
                line = bf.readLine()
            }
        }
        return stringBuilder.toString()
    }

    override fun setLayout(): Int {
        return R.layout.activity_city_choose
    }

    inner class CityAdapter : RecyclerView.Adapter<CityAdapter.ViewHolder>() {
        /**
         * Assigning a new list through this setter redraws every row; changing the old list in
         * place would not.
         */
        var dataList = ArrayList<Map<String, String>>()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityAdapter.ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_city_recycler, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: CityAdapter.ViewHolder, position: Int) {
            val singleCity = dataList[position]
            // A header shows only on the first row of each run of equal letters. For letters A, A,
            // B, row 0 shows A, row 1 hides its header, and row 2 shows B.
            if (position == 0) {
                holder.letterText.visibility = View.VISIBLE
                holder.letterText.text = singleCity["letter"]
            } else {
                if (singleCity["letter"] != dataList[position - 1]["letter"]) {
                    holder.letterText.visibility = View.VISIBLE
                    holder.letterText.text = singleCity["letter"]
                } else {
                    holder.letterText.visibility = View.GONE
                }
            }
            // The divider is hidden on the last row of each run, so for A, A, B only row 0 keeps
            // it.
            if (position == itemCount - 1) {
                holder.splitLine.visibility = View.GONE
            } else {
                if (singleCity["letter"] != dataList[position + 1]["letter"]) {
                    holder.splitLine.visibility = View.GONE
                } else {
                    holder.splitLine.visibility = View.VISIBLE
                }
            }
            holder.nameText.text = singleCity["city"]
            // Each bind sets a fresh listener that captures this row's map, so a recycled view
            // returns the city it shows now.
            holder.nameText.setOnClickListener {
                setResult(RESULT_OK, Intent().putExtra("city",singleCity["city"]))
                finish()
            }
        }

        /**
         * Linear scan for the first row whose letter, upper-cased, equals the section exactly. The
         * section itself is not upper-cased, so lower-case input finds nothing.
         */
        fun getPositionForSection(section:String):Int {
            for (i in dataList.indices) {
                val sortStr = dataList[i].getValue("letter").toUpperCase()
                if (section == sortStr) {
                    return i
                }
            }
            return -1
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameText: TextView = itemView.findViewById(R.id.tv_name)
            val letterText: TextView = itemView.findViewById(R.id.tv_letter)
            val splitLine: View = itemView.findViewById(R.id.split_line)
        }
    }

}
