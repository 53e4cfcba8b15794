/*
 * Lets the user pick levels inside categories and returns the choice to the caller. The categories
 * travel in and out as a JSON string under the "data" extra. The adapter is given the same
 * deserialized list, and selecting a row flips isSelected on those very objects. The Done button
 * therefore serializes the list with the user's choices already applied.
 */
package com.jalveria.android.agentapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalveria.android.agentapp.adapter.VirtualOpenHouseSelectionAdapter
import com.jalveria.android.agentapp.entity.VirtualOpenHouseCategory

class VirtualOpenHouseSelectionActivity: BaseActivity() {
    companion object {
        fun buildIntent(context: Context, categories: ArrayList<VirtualOpenHouseCategory>): Intent {
            val intent = Intent(context, VirtualOpenHouseSelectionActivity::class.java)
            // The receiving side reads this key back with a TypeToken for
            // List<VirtualOpenHouseCategory>.
            intent.putExtra("data", Gson().toJson(categories))
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        // Without a launch intent there is nothing to show, so the screen closes before any layout
        // is set.
        if(intent == null)
        {
            finish()
            return
        }
        initActivity(intent)
    }

    private fun initActivity(args: Intent) {
        setContentView(R.layout.virtual_open_house_selection_activity)
        // A missing extra leaves categories null. The list then shows nothing, and Done does
        // nothing.
        val categories: List<VirtualOpenHouseCategory>? = args.getStringExtra("data")?.let {
            val listType = object : TypeToken<List<VirtualOpenHouseCategory>>() {}.type
            Gson().fromJson(it, listType)
        }

        val adapter = VirtualOpenHouseSelectionAdapter(this, categories)

        val listView = findViewById<ListView>(R.id.virtual_open_house_section_list)
        listView?.adapter = adapter

        // The tapped row's position indexes the adapter's flattened list, where headers and levels
        // share positions.
        listView?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            adapter.toggleSelectAt(position)
        }

        findViewById<View>(R.id.virtual_open_house_button_done).setOnClickListener {
            // Returns the whole list, headers included. Callers tell picks apart by isSelected.
            categories?.let { setResultAndFinishScreen(it) }
        }
    }

    private fun setResultAndFinishScreen(categories: List<VirtualOpenHouseCategory>) {
        val dataIntent = Intent()
        dataIntent.putExtra("data", Gson().toJson(categories))
        setResult(Activity.RESULT_OK, dataIntent)
        finish()
    }
}
