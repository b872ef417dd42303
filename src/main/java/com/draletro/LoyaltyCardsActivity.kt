/*
 * Reuses the shared coming-soon layout with its own title and heading. The back arrow goes through
 * the back-press dispatcher, so it acts like the system back button.
 */
package com.draletro

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.draletro.databinding.ActivityComingSoonBinding

/** Loyalty cards, the drawer's row: not built yet, so the screen says it is coming soon. */
class LoyaltyCardsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityComingSoonBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityComingSoonBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The toolbar becomes the action bar so its title can be set through supportActionBar.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = "Loyalty cards"
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.tvTitle.text = "Loyalty cards — coming soon"
    }
}
