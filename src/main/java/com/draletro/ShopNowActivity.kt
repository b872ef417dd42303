/*
 * Offers two ways to shop: the in-store button opens StoreLocatorActivity and the online button
 * opens ShopCanonicaliseActivity, each on top of this screen.
 */
package com.draletro

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.draletro.databinding.ActivityShopNowBinding

class ShopNowActivity : AppCompatActivity() {

    private lateinit var binding: ActivityShopNowBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShopNowBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        // Routing the toolbar arrow through the dispatcher makes it run any registered back
        // callbacks, just as the system back gesture does.
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        binding.btnShopInStore.setOnClickListener {
            startActivity(Intent(this, StoreLocatorActivity::class.java))
        }

        binding.btnShopOnline.setOnClickListener {
            startActivity(Intent(this, ShopCanonicaliseActivity::class.java))
        }
    }
}
