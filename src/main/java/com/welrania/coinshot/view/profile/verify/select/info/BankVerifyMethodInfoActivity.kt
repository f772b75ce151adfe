/*
 * Shows two pages of verification method information in a ViewPager, with two tab headers kept in
 * step with the pager. Tapping a header or swiping a page both go through showFirstTab or
 * showSecondTab. Each of these sets the pager page and swaps the header text colours and
 * backgrounds together, so header and page never disagree. The layout comes from onCreate, but
 * every other piece of setup runs in initialize.
 */
package com.welrania.coinshot.view.profile.verify.select.info

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import kotlinx.android.synthetic.main.activity_register_third_bank_verify_info.*

class BankVerifyMethodInfoActivity :AppCompatActivity(){
    private val translator= MessageLoader.DEFAULT
    // Order matters. The pager needs its adapter and listener before showFirstTab selects page 0.
    // onPageSelected calls the same show methods, which then set currentItem to the page that is
    // already selected.
    private fun initialize(){
        setupPager()
        applyTitleTexts()
        bindClicks()
        showFirstTab()


    }
    // Marks the second page as selected. cl_crow_1000won gets the selected background and tvGive
    // the darker grey3 text, while the first header is dimmed to grey9 with the unselected
    // background. showFirstTab is the exact mirror, so any change to the styling must be made in
    // both methods.
    private fun showSecondTab(){
        vi_1.currentItem=1
        tvGet.setTextColor(ContextCompat.getColor(this,R.color.grey9))
        cl_crow_1won.background=ContextCompat.getDrawable(this,R.drawable.login_tab_back_not_selected)
        tvGive.setTextColor(ContextCompat.getColor(this,R.color.grey3))
        cl_crow_1000won.background=ContextCompat.getDrawable(this,R.drawable.login_tab_back_selected)

    }
    private fun showFirstTab(){
        vi_1.currentItem=0
        tvGet.setTextColor(ContextCompat.getColor(this,R.color.grey3))
        cl_crow_1won.background=ContextCompat.getDrawable(this,R.drawable.login_tab_back_selected)
        tvGive.setTextColor(ContextCompat.getColor(this,R.color.grey9))
        cl_crow_1000won.background=ContextCompat.getDrawable(this,R.drawable.login_tab_back_not_selected)

    }
    private fun bindClicks(){

        iv_back.setOnClickListener { view->
            onBackClick(view)
        }
        cl_crow_1won.setOnClickListener { view->
            onFirstTabClick(view)

        }
        cl_crow_1000won.setOnClickListener { view->
            onSecondTabClick(view)
        }

    }



    private fun onBackClick(view: View){
        finish()
    }

    private fun onFirstTabClick(view: View){
        showFirstTab()
    }

    private fun onSecondTabClick(view: View){
        showSecondTab()
    }

    private fun applyTitleTexts(){

        translator.setMessage(this,"verification.bankAccount.method.info.title",tvTitle)
        translator.setMessage(this,"verification.bankAccount.method.info.1won.title",tvGet)
        translator.setMessage(this,"verification.bankAccount.method.info.1000won.title",tvGive)

    }


    // A new adapter is set on each call. Clearing the listeners before adding one keeps repeated
    // onResume calls from stacking duplicate listeners that would each restyle the tabs.
    private fun setupPager(){
        vi_1.adapter= MethodInfoPagerAdapter(supportFragmentManager)
        vi_1.clearOnPageChangeListeners()
        vi_1.addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageSelected(state: Int) {
                // Index 0 and 1 match the adapter's 1won and 1000won pages; any other index is
                // ignored.
                when(state){
                    0->{
                        showFirstTab()
                    }
                    1->{
                        showSecondTab()

                    }
                }
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageScrollStateChanged(p0: Int) {
            }

        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_third_bank_verify_info)

    }

    // Setup runs here rather than in onCreate, so every return to the screen rebuilds the pager
    // and lands on the first page again.
    override fun onResume() {
        super.onResume()
        initialize()
    }
}
