/*
 * Builds a collapsible footer plus a set of text links. A tap on the header toggles the detail
 * section and swaps the arrow icon, and each link opens a fixed web page through
 * ActivityNavigator.openWeb. The expanded state lives only in the detail view's visibility, not in
 * a field, so the footer starts in its layout-defined state whenever the view is rebuilt.
 */
package com.welrania.coinshot.view.topfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator

class FooterFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_footer, container, false)

        rootView.findViewById<ConstraintLayout>(R.id.layoutFooterToggle).setOnClickListener {
            // The listener can only fire after onCreateView returns, so requireView() is the same
            // root inflated here. A VISIBLE section collapses to GONE with a right arrow. Any
            // other state, GONE or INVISIBLE, expands to VISIBLE with a down arrow, and the
            // section requests focus.
            if (requireView().findViewById<ConstraintLayout>(R.id.layoutFooterDetail).visibility == View.VISIBLE) {
                requireView().findViewById<ConstraintLayout>(R.id.layoutFooterDetail).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.imgFooterArrow)
                    .setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_arrow_right))
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.layoutFooterDetail).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.layoutFooterDetail).requestFocus()
                rootView.findViewById<ImageView>(R.id.imgFooterArrow)
                        .setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_arrow_down))
            }
        }

        // 서비스 이용약관
        rootView.findViewById<TextView>(R.id.tvServiceTerms).setOnClickListener {
            // The four term and policy pages share the same option query parameter. The
            // open-banking pages and the external sites below are opened without it.
            ActivityNavigator.openWeb(context!!, "https://app.example/service/serviceTerms?option=content_only")
        }

        // 접근매체이용약관
        rootView.findViewById<TextView>(R.id.tvAccessTerms).setOnClickListener {
            ActivityNavigator.openWeb(context!!, "https://app.example/service/accessTerms?option=content_only")
        }

        // 전자금융거래약관
        rootView.findViewById<TextView>(R.id.tvElectronicFinancialTerms).setOnClickListener {
            ActivityNavigator.openWeb(context!!, "https://app.example/service/electronicFinancialTerms?option=content_only")
        }

        // 개인정보처리방침
        rootView.findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            ActivityNavigator.openWeb(context!!, "https://app.example/service/privacyPolicy?option=content_only")
        }

        rootView.findViewById<TextView>(R.id.tvCompanySite).setOnClickListener {
            // Unlike the other links, this address uses plain http rather than https.
            ActivityNavigator.openWeb(context!!, "http://company.example")
        }

        // 오픈뱅킹 이용약관1
        rootView.findViewById<TextView>(R.id.tvOpenBankingTerms1).setOnClickListener {
            ActivityNavigator.openWeb(context!!, "https://app.example/service/openBankingTerms1")
        }

        // 오픈뱅킹 이용약관2
        rootView.findViewById<TextView>(R.id.tvOpenBankingTerms2).setOnClickListener {
            ActivityNavigator.openWeb(context!!, "https://app.example/service/openBankingTerms2")
        }

        // 불법스팸 신고바로가기
        rootView.findViewById<TextView>(R.id.tvSpamReport).setOnClickListener {
            // These last two links lead to external public sites through the same helper as the
            // in-app pages.
            ActivityNavigator.openWeb(context!!, "https://spam.kisa.or.kr/integration/main.do")
        }

        rootView.findViewById<TextView>(R.id.tvMobileSafer).setOnClickListener {
            ActivityNavigator.openWeb(context!!, "https://msafer.or.kr/index.do")
        }

        return rootView
    }
}
