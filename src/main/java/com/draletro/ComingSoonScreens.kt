package com.draletro

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.draletro.databinding.ActivityComingSoonBinding

/** A screen of the account hub whose content the app does not have yet: its title and "Coming soon". */
open class ComingSoonActivity(private val title: String) : AppCompatActivity() {
    lateinit var binding: ActivityComingSoonBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityComingSoonBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = screenTitle()
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    open fun screenTitle() = title
}

/** Plans and their prices belong to billing, which answers unpaid: nothing here shows a plan. */
class PackagesActivity : ComingSoonActivity("Packages")

class PaymentInfoActivity : ComingSoonActivity("Payment")

class AppInfoActivity : ComingSoonActivity("App info")

/** Extra "page": faq, terms or privacy. */
class InfoPageActivity : ComingSoonActivity("") {
    override fun screenTitle() = when (intent.getStringExtra("page")) {
        "faq" -> "FAQ"
        "terms" -> "Terms & conditions"
        "privacy" -> "Privacy policy"
        else -> ""
    }
}
