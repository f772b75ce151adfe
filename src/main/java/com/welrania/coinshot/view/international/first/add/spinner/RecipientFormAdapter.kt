/*
 * Builds a recipient entry form in a RecyclerView, with one row for each RemittanceFormat entry.
 * Each row is either a validated text field or, for "id_type", a spinner of ID kinds. Values go
 * into the "recipient" SharedPreferences file at several points: when a field passes or fails
 * validation, when a spinner item is picked, and when recipient data is bound to a row. When id is
 * non-null and type is 1, each bound row fetches that recipient from the service and fills itself
 * once the fetch completes. The watchers and timers maps keep at most one TextWatcher and one
 * pending Timer for each EditText, so rebinding a recycled row replaces them rather than stacking
 * them.
 */
package com.welrania.coinshot.view.international.first.add.spinner

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.RemittanceFormat
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.SimpleTitleDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.rengwuxian.materialedittext.MaterialEditText
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Timer

class RecipientFormAdapter(private val dataList: List<RemittanceFormat>,
                               val recipient: Recipient?,
                               val activity: Activity,
                               val id: Int?,
                               val type: Int,
                               private val service: RetrofitService
) : RecyclerView.Adapter<RecipientFormAdapter.RecipientViewHolder>() {


  private val repository = MessageLoader

  /**
   * Name of the SharedPreferences file that every save in this adapter writes to.
   */
  private val REG_NAME = "recipient"

  /**
   * transList and idValues are parallel arrays: the label key at index i belongs to the stored
   * value at index i, e.g. index 1 pairs "label.passport" with "passport". Their order must stay
   * aligned, and it must match the spinner list order too.
   */
  private val transList = arrayOf("label.workPermit", "label.passport", "label.idenficiationID", "label.socialSecurity", "label.residencePermit")
  private val idValues = arrayOf("workPermit", "passport", "idenficiationID", "socialSecurity", "residencePermit")

  private var accountNumber : String = ""
  private var phone : String? = ""

  private val watchers = HashMap<EditText, TextWatcher>()
  private val timers = HashMap<EditText, Timer>()

  /**
   * Fetches on the io scheduler and handles results on the main thread. onNext keeps the last
   * emitted recipient. Only on completion are account_number and phone copied, the row bound and
   * the values saved. An error ends the stream without completion, so nothing is bound or saved in
   * that case.
   */
  private fun getRecipient(id: Int, name: String, text: EditText, spinner: MaterialBetterSpinner?) {
    var recipient = Recipient()

    service.getRecipient(id)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe({
          recipient = it
          Logger.debug("get recipient : $it")
        }, {
          Logger.debug("get recipient error ; $it")
        }, {
          accountNumber = recipient.account_number ?: ""
          phone = recipient.phone

          // By the time the response arrives, the holder may have been rebound to another row. The
          // tag set in onBindViewHolder shows whether this EditText still belongs to the field
          // that was requested.
          if (text.tag == name) {
            bindRecipientValue(name, recipient, text, spinner)
          }

          if (accountNumber != "") {
            saveAccountNumber()
          }

          if (phone != "") {
            savePhone()
          }
        })
  }

  /** 아이디 타입 스피너 미리 로딩해 놓은 텍스트로 가져온다.
   */
  @SuppressLint("CheckResult")
  private fun getTransList(transList: Array<String>, spinner: MaterialBetterSpinner) {
    // Translated labels are stored by index, so label i always lines up with transList[i] whatever
    // order the loads finish in.
    val ret = Array(transList.size) { _ -> "" }

    // Each key is loaded as its own request. Each completion rebuilds the spinner adapter from ret
    // as it stands at that moment, so the last completion to arrive sets the final list.
    for (i in 0..(transList.size - 1)) {
      repository.loadMessage(activity, transList[i])
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe({
            ret[i] = it
          }, {
              Logger.debug("get transList error : $it")
          }, {
              val spinnerData = getSpinnerDataList(transList, ret)
              spinner.setAdapter(ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, spinnerData))
          })
    }
  }

  /**
   * Pairs each code with the label at the same index, so label must be at least as long as
   * labelCode.
   */
  private fun getSpinnerDataList(labelCode : Array<String>, label : Array<String>) : ArrayList<SpinnerData> {
    val ret = ArrayList<SpinnerData>()
    for (i in 0..(labelCode.size - 1)) {
      ret.add(SpinnerData(labelCode[i], label[i]))
    }

    return ret
  }

  /**
   * Uses the same "account_number" key that field saves use, so whichever write comes last wins.
   */
  private fun saveAccountNumber() {
    //sharedpreference에 디폴트 계좌번호 저장
    val pref = activity.getSharedPreferences(REG_NAME, Context.MODE_PRIVATE)
    val editor = pref.edit()

    editor.putString("account_number", accountNumber)
    editor.apply()
  }

  private fun savePhone() {
    //sharedpreference에 디폴트 전화번호 저장
    val pref = activity.getSharedPreferences(REG_NAME, Context.MODE_PRIVATE)
    val editor = pref.edit()

    editor.putString("phone", phone)
    editor.apply()
  }

  /**
   * Public so that RegexValidationTask can store validated values. apply() writes asynchronously,
   * and the field name is used as the key.
   */
  fun savePreference(name: String, data: String) {
    Logger.debug("Recipient pref saved!! name : $name, data : $data")

    val pref = activity.getSharedPreferences(REG_NAME, Context.MODE_PRIVATE)
    val editor = pref.edit()

    editor.putString(name, data)
    editor.apply()
  }

  /**
   * For example, "email" becomes a text class with the email-address variation, and unknown names
   * fall back to plain text.
   */
  private fun applyInputType(name: String, text: EditText) {
    text.inputType = when (name) {
      "phone" -> InputType.TYPE_CLASS_PHONE
      "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
      else -> InputType.TYPE_CLASS_TEXT
    }
  }

  /**
   * Does nothing when recipient is null. For "id_type" the stored id value is looked up in
   * idValues and the matching transList label is shown as the spinner hint, which needs a non-null
   * spinner.
   */
  private fun bindRecipientValue(name: String, recipient: Recipient?, text: EditText, spinner: MaterialBetterSpinner?) {
    if (recipient != null) {
      when (name) {
        "account_number" -> text.setText(recipient.account_number ?: "")
        "first_name" -> text.setText(recipient.first_name)
        "middle_name" -> text.setText(recipient.middle_name)
        "email" -> text.setText(recipient.email)
        "phone" -> text.setText(recipient.phone)
        "street" -> text.setText(recipient.street)
        "city" -> text.setText(recipient.city ?: "")
        "state" -> text.setText(recipient.state ?: "")
        "postal_code" -> text.setText(recipient.postal_code)
        "birthday" -> text.setText(recipient.birthday)
        "last_name" -> text.setText(recipient.last_name)
        "id_number" -> text.setText(recipient.id_number)
        "id_type" -> {
          for (i in idValues.indices) {
            if (idValues[i] == recipient.id_type) {
              repository.setSpinnerHintMessage(activity, transList[i], spinner!!)
            }
          }
        }
        "branch_name" -> text.setText(recipient.branch_name)
      }

      // Spinner rows save the matched id value, and an unmatched id_type saves nothing. Text rows
      // save whatever the field now shows after setText.
      if (spinner != null) {
        for (i in idValues.indices) {
          if (idValues[i] == recipient.id_type) {
            savePreference(name, idValues[i])
          }
        }
      } else {
        savePreference(name, text.text.toString())
      }
    }
  }

  /**
   * Every change schedules a new Timer, which is its own thread, to validate 500 ms later. The
   * field's previous timer is cancelled, so only the last change in a burst gets validated.
   */
  private fun addValidationWatcher(errorView: TextView, text: EditText,
                                   regex: String, errorCode: String,
                                   name: String, required: Boolean) {
    // Clearing first means repeated binding of the same field leaves exactly one active watcher.
    removeValidationWatcher(text)
    val watcher = object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun afterTextChanged(editable: Editable?) {
        timers.remove(text)?.cancel()
        val timer = Timer()
        timers[text] = timer
        // The task is built with this row's regex, error code and required flag, all fixed at the
        // time of the change.
        timer.schedule(RegexValidationTask(this@RecipientFormAdapter, regex, editable, errorView, name, text, errorCode, required), 500)
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    }
    watchers[text] = watcher
    text.addTextChangedListener(watcher)
  }

  /**
   * Detaches the watcher and cancels any pending validation, so a recycled field stops validating
   * for the row it used to show.
   */
  private fun removeValidationWatcher(text: EditText) {
    watchers.remove(text)?.let { text.removeTextChangedListener(it) }
    timers.remove(text)?.cancel()
  }

  override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
    val item = dataList[position]
    val name: String
    val text: EditText

    // The tag is set first so that any fetch started below compares against the current field
    // name.
    holder.inputField.tag = item.name
    // Runs before any programmatic setText, so text put in by this bind cannot fire the previous
    // row's validation.
    removeValidationWatcher(holder.inputField)

    if (item.name == "id_type") {
      repository.setMessage(activity.applicationContext, item.label_code, holder.titleView)

      // The hidden inputField is still passed on as text, because its tag is what getRecipient
      // checks.
      holder.inputField.visibility = View.GONE
      holder.spinnerField.visibility = View.VISIBLE

      if (id != null && type == 1) {
        getRecipient(id, item.name, holder.inputField, holder.spinnerField)
      }

      getTransList(transList, holder.spinnerField)
      // The selected position indexes idValues directly, which relies on the spinner list keeping
      // transList order.
      holder.spinnerField.setOnItemClickListener { _, _, selected, _ ->
        savePreference("id_type", idValues[selected])
      }

      name = item.name
      text = holder.inputField
    } else {
      holder.inputField.visibility = View.VISIBLE
      holder.spinnerField.visibility = View.GONE

      // Pre-fills the text before the first space, e.g. a placeholder "+1 555" gives "+1". A space
      // at index 0 or no space at all leaves the field untouched.
      if (item.name == "phone" && item.placeholder != null && item.placeholder.indexOf(" ") > 0) {
        holder.inputField.setText(item.placeholder.substring(0, item.placeholder.indexOf(" ")))
      }

      if (id != null && type == 1) {
        getRecipient(id, item.name, holder.inputField, null)
      }

      repository.setMessage(activity.applicationContext, item.label_code, holder.titleView)
      holder.inputField.hint = item.placeholder

      applyInputType(item.name, holder.inputField)
      // The watcher is added before bindRecipientValue below, so text bound from recipient is also
      // validated after the delay.
      addValidationWatcher(holder.errorView, holder.inputField, item.regex, item.error_msg_code, item.name, item.required)

      name = item.name
      text = holder.inputField
    }

    // Binds the recipient given to the constructor. A spinner is passed only for "id_type", which
    // is what bindRecipientValue's non-null assertion requires.
    bindRecipientValue(name, recipient, text, if (item.name == "id_type") holder.spinnerField else null)

    if (item.label_code == "label.recipient.branchId.bic" || item.label_code == "label.recipient.iban") {
      holder.infoIcon.visibility = View.VISIBLE
      holder.infoIcon.setOnClickListener {
        // Dialog keys come from the label code with a suffix added, e.g.
        // "label.recipient.iban.title" and "label.recipient.iban.content".
        SimpleTitleDialog(activity, item.label_code + ".title", item.label_code + ".content").show()
      }
    } else {
      holder.infoIcon.visibility = View.GONE
    }
  }

  override fun getItemCount(): Int {
    // Both branches return dataList.size, and an empty list gives 0.
    return if (dataList.isNotEmpty()) {
      dataList.size
    } else {
      0
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
    return RecipientViewHolder(parent)
  }

  /**
   * Every row inflates the same layout, holding both the text field and the spinner.
   * onBindViewHolder picks which one is visible.
   */
  inner class RecipientViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_add_recipient, parent, false)) {
    val titleView: TextView = itemView.findViewById(R.id.tvLabel)
    val inputField: MaterialEditText = itemView.findViewById(R.id.etInput)
    val errorView: TextView = itemView.findViewById(R.id.tvError)
    val spinnerField: MaterialBetterSpinner = itemView.findViewById(R.id.spinnerIdType)
    val infoIcon: ImageView = itemView.findViewById(R.id.ivInfo)
  }
}
