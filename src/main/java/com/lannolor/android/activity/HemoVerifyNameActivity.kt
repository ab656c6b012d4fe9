/*
 * A bank-card binding screen: it collects a real name, ID number, bank, city, card number and
 * phone, requests an SMS code, then submits a bind request through the trade manager. onCreate
 * wires the clicks and starts initAuthCard, whose callback fills the bank list that
 * BankListActivity later returns a choice from (request 2). The city picker is built in onResume
 * and sets mCityCode. A successful code request stores mBizId, which the confirm request later
 * carries. Confirm either submits at once or first opens the password screen (request 3), keeping
 * the request in mSubmitInfoDatas until that result arrives.
 */
package com.lannolor.android.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.lannolor.android.R
import com.lannolor.android.api.AuthCardDetail
import com.lannolor.android.api.Bank
import com.lannolor.android.api.Response
import com.lannolor.android.base.DdApplication
import com.lannolor.android.manager.TradeManager.OnInitAuthCardFinishedListener
import com.lannolor.android.manager.TradeManager.OnSendCodeFinishedV2Listener
import com.lannolor.android.manager.TradeManager.SimpleResponseListener
import com.lannolor.android.util.AppUtils
import com.lannolor.android.util.NumberUtils
import com.lannolor.android.widget.WithClearEditText
import com.lljjcoder.city_fuyou.CitySelectView
import com.lljjcoder.city_fuyou.bean.CityBean
import com.lljjcoder.city_fuyou.bean.DistrictBean
import com.lljjcoder.city_fuyou.bean.ProvinceBean

import java.io.Serializable

class HemoVerifyNameActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays null until onResume calls cityList, which is why selectCity uses safe calls on it.
     */
    private var cityPicker: CitySelectView? = null
    var mCityCode: String? = null
    /**
     * Blocks a second show() while the picker is open; both picker callbacks set it back to true.
     */
    var cityPickerShow = true
    override fun setStatusBarTranslucent(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hemo_verfityname
    }

    /**
     * Set only when the init response succeeds, so it can still be null if the bank field is
     * tapped before that callback.
     */
    var mBankList: List<Bank>? = null
    private var mSelectBank: Bank? = null
    private var mBankId: String? = null
    /**
     * Keeps this literal until a send-code call succeeds; the confirm request sends whichever
     * value is current.
     */
    var mBizId = "bizId"
    /**
     * When false, btn_next passes true to hemo_confirmBind, so the password screen is shown before
     * submitting.
     */
    private var isSetPwd = false
    private var mSrcId: Long = 0
    private var mSrcType = 0
    /**
     * Dismisses the loading dialog opened in initAuthCard on both success and failure; on failure
     * mBankList keeps its previous value.
     */
    private val mOnInitAuthCardFinishedListener: OnInitAuthCardFinishedListener =
        object : OnInitAuthCardFinishedListener {
            override fun onInitAuthCardFinished(response: Response, authCardDetail: AuthCardDetail) {
                if (response.isSuccess) {
                    mBankList = authCardDetail.bankList
                }
                dismissLoadingDialog()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = findViewById<TextView>(com.lannolor.android.R.id.txt_title)
        title.text = "其他支付通道:绑定银行卡"
        // srcType defaults to 1 and srcId to -1; both are only forwarded to the password screen.
        isSetPwd = intent.getBooleanExtra("isSetPwd", false)
        mSrcType = intent.getIntExtra("srcType", 1)
        mSrcId = intent.getLongExtra("srcId", -1)
        findViewById<View>(com.lannolor.android.R.id.btn_version_code).setOnClickListener(this)
        findViewById<View>(com.lannolor.android.R.id.edit_bank).setOnClickListener(this)
        findViewById<View>(com.lannolor.android.R.id.edit_city).setOnClickListener(this)
        findViewById<View>(com.lannolor.android.R.id.btn_next).setOnClickListener(this)
        findViewById<RelativeLayout>(com.lannolor.android.R.id.btn_back).setOnClickListener(this)
        initAuthCard()
    }

    override fun onClick(v: View) {
        // Each branch compares the clicked view by identity with a fresh findViewById result, so
        // only the exact wired views match.
        if (v === findViewById<View>(com.lannolor.android.R.id.btn_version_code)) {
            sendVerifyCode()
        } else if (v === findViewById<View>(com.lannolor.android.R.id.edit_bank)) {
            val intent = Intent(this, BankListActivity::class.java)
            // Passes the list even if it is null; the current selection is sent so the list screen
            // can show it.
            intent.putExtra("banklist", mBankList as Serializable?)
            if (mSelectBank != null) {
                intent.putExtra("selectBank", mSelectBank as Serializable)
            }
            startActivityForResult(intent, 2)
        } else if (v === findViewById<View>(R.id.edit_city)) {
            selectCity()
        } else if (v === findViewById<View>(R.id.btn_next)) {
            hemo_confirmBind(!isSetPwd)
        } else if (v === findViewById<View>(com.lannolor.android.R.id.btn_back)) {
            finish()
        }
    }

    /**
     * Adds memberBankId only when mBankId is non-empty; otherwise the request map goes out empty.
     */
    private fun initAuthCard() {
        val datas: MutableMap<String, Any> = HashMap()
        if (!TextUtils.isEmpty(mBankId)) {
            datas["memberBankId"] = mBankId!!
        }
        showLoadingDialog()
        DdApplication.getTradeManager().initHemoAuthCard(datas, mOnInitAuthCardFinishedListener)
    }

    /**
     * Reads the same fields as verify after it passes, so mSelectBank and mCityCode are non-null
     * when the !! operators below run.
     */
    private fun sendVerifyCode() {
        if (!verify()) {
            return
        }
        val strUserName = findViewById<View>(com.lannolor.android.R.id.edit_name) as EditText
        val name = strUserName.text.toString()
        val strIdCard = findViewById<View>(com.lannolor.android.R.id.edit_card) as EditText
        val card = strIdCard.text.toString()
        val strBankCardNo = findViewById<View>(com.lannolor.android.R.id.edit_bank_card_no) as EditText
        // The card number and phone are trimmed of leading and trailing whitespace and control
        // characters, but the name and ID are not. A name of only spaces therefore passes verify's
        // isEmpty check.
        val bankCardNo = strBankCardNo.text.toString().trim { it <= ' ' }
        val strBankTel = findViewById<View>(com.lannolor.android.R.id.edit_bank_tel) as EditText
        val bankTel = strBankTel.text.toString().trim { it <= ' ' }

        val datas = hashMapOf<String, Any>()
        datas["bankCode"] = mSelectBank?.bankCode!!
        datas["bankCardNo"] = bankCardNo
        datas["name"] = name
        datas["idNo"] = card
        datas["tel"] = bankTel
        datas["bankCity"] = mCityCode!!
        // Same keys as the confirm request except for this value; the confirm request also adds
        // validateCode and bizId.
        datas["methodType"] = "send_code_v2.0"
        showLoadingDialog()
        DdApplication.getTradeManager().Hemo_sendCode(datas, mOnSendCodeFinishedV2Listener)
    }

    //验证合法性
    private fun verify(): Boolean {
        // Checks run in a fixed order, and the first failure shows a toast and returns false. For
        // example, with a name, ID, bank and city all filled, the phone "1381234567" has 10
        // characters and stops at the length check before NumberUtils is reached.
        val strUserName = findViewById<View>(com.lannolor.android.R.id.edit_name) as EditText
        val name = strUserName.text.toString()
        val strIdCard = findViewById<View>(com.lannolor.android.R.id.edit_card) as EditText
        val card = strIdCard.text.toString()
        val strBankCardNo = findViewById<View>(com.lannolor.android.R.id.edit_bank_card_no) as EditText
        val bankCardNo = strBankCardNo.text.toString().trim { it <= ' ' }
        val strBankTel = findViewById<View>(com.lannolor.android.R.id.edit_bank_tel) as EditText
        val bankTel = strBankTel.text.toString().trim { it <= ' ' }
        if (name.isEmpty()) {
            AppUtils.showToast(this, "请输入真实姓名")
            return false
        }
        if (card.isEmpty()) {
            AppUtils.showToast(this, "请输入身份证号码")
            return false
        }
        if (mSelectBank == null) {
            AppUtils.showToast(this, com.lannolor.android.R.string.select_open_card)
            return false
        }
        // A selected bank whose bankCode is empty is rejected with the same message as no
        // selection.
        if (TextUtils.isEmpty(mSelectBank!!.bankCode)) {
            AppUtils.showToast(this, com.lannolor.android.R.string.select_open_card)
            return false
        }
        if (TextUtils.isEmpty(mCityCode)) {
            AppUtils.showToast(this, com.lannolor.android.R.string.select_open_city)
            return false
        }
        if (TextUtils.isEmpty(bankCardNo)) {
            AppUtils.showToast(this, com.lannolor.android.R.string.open_card_not_null_hint)
            return false
        }
        if (TextUtils.isEmpty(bankTel)) {
            AppUtils.showToast(this, com.lannolor.android.R.string.tel_not_null_hint)
            return false
        }
        if (bankTel.length != 11) {
            AppUtils.showToast(this, com.lannolor.android.R.string.phone_number_invalid)
            return false
        }
        if (!NumberUtils.PhoneNumValid(bankTel)) {
            AppUtils.showToast(this, com.lannolor.android.R.string.phone_number_invalid)
            return false
        }
        return true
    }
    /**
     * Holds the confirm request between starting the password screen and its result in
     * onActivityResult.
     */
    private var mSubmitInfoDatas: Map<String, Any>? = null
    private fun hemo_confirmBind(isHasNextStep: Boolean) {
        if (!verify()) return
        val strUserName = findViewById<View>(com.lannolor.android.R.id.edit_name) as EditText
        val name = strUserName.text.toString()
        val strIdCard = findViewById<View>(com.lannolor.android.R.id.edit_card) as EditText
        val card = strIdCard.text.toString()
        val strBankCardNo = findViewById<View>(com.lannolor.android.R.id.edit_bank_card_no) as EditText
        val bankCardNo = strBankCardNo.text.toString().trim { it <= ' ' }
        val strBankTel = findViewById<View>(com.lannolor.android.R.id.edit_bank_tel) as EditText
        val bankTel = strBankTel.text.toString().trim { it <= ' ' }
        val strVersionCode = findViewById<View>(com.lannolor.android.R.id.edit_version_code) as WithClearEditText
        val seCode = strVersionCode.text.toString()
        // The code is checked only here, after verify, because sending a code does not need it.
        if (seCode.isEmpty()) {
            AppUtils.showToast(this@HemoVerifyNameActivity, "请填写验证码!")
            return
        }
        val datas = hashMapOf<String, Any>()
        datas["bankCode"] = mSelectBank?.bankCode!!
        datas["bankCardNo"] = bankCardNo
        datas["name"] = name
        datas["idNo"] = card
        datas["tel"] = bankTel
        datas["bankCity"] = mCityCode!!
        datas["validateCode"] = seCode
        datas["methodType"] = "confirm_v2.0"
        datas["bizId"] = mBizId
        // The loading dialog stays up across the password screen. It is dismissed in the
        // submitCharge callback, or when the password screen returns without RESULT_OK.
        showLoadingDialog()
        mSubmitInfoDatas = datas
        // With a next step, submission waits for RESULT_OK on request 3; without one, it goes out
        // at once.
        if (isHasNextStep) {
            val nextIntent = Intent(this, WithdrawPasswordSetActivityNew::class.java)
            nextIntent.putExtra("srcType", mSrcType)
            nextIntent.putExtra("srcId", mSrcId)
            startActivityForResult(nextIntent, 3)
        } else {
            submitCharge(datas)
        }
    }


    /**
     * 获取验证码的回调
     */
    private val mOnSendCodeFinishedV2Listener: OnSendCodeFinishedV2Listener =
        object : OnSendCodeFinishedV2Listener {
            override fun onSendCodeFinishedV2(
                response: Response,
                memberBankId: String?,
                bankCardNo: String?,
                tel: String?,
                bizId: String
            ) {
                // On success the returned bizId replaces mBizId, and a 60-second timer ticking
                // each second starts. Each tick shows whole seconds left: 42,300 ms remaining
                // shows 42 followed by the seconds suffix.
                if (response.isSuccess) {
                    findViewById<View>(com.lannolor.android.R.id.btn_version_code).requestFocus()
                    mBizId = bizId
                    // A new timer is created on every successful send. Only the latest one is
                    // held, and it is the one onDestroy cancels.
                    mSendCodeCounterDown = object : CountDownTimer(60000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            val button = findViewById<Button>(com.lannolor.android.R.id.btn_version_code)
                            button.text = (millisUntilFinished / 1000).toString() + "秒"
                        }

                        override fun onFinish() {
                            val button = findViewById<Button>(com.lannolor.android.R.id.btn_version_code)
                            button.isEnabled = true
                            button.text = "发送验证码"
                        }
                    }
                    // Disabling the button stops another send until onFinish re-enables it and
                    // restores its label.
                    findViewById<Button>(com.lannolor.android.R.id.btn_version_code).isEnabled = false
                    mSendCodeCounterDown!!.start()
                } else {
                    AppUtils.handleErrorResponse(this@HemoVerifyNameActivity, response)
                }
                // Dismissed in both branches because sendVerifyCode opened the dialog before the
                // call.
                dismissLoadingDialog()
            }
        }
    var mSendCodeCounterDown: CountDownTimer? = null
    /**
     * Configured for province and city only, starting at Beijing. Only the city's code is kept, in
     * selectCity.
     */
    fun cityList() {
        cityPicker = CitySelectView.Builder(this)
            .textSize(15)
            .title("城市选择")
            .titleBackgroundColor("#CBC7C2")
            .titleTextColor("#000000")
            .backgroundPop(-0x60000000)
            .confirTextColor("#4960B1")
            .cancelTextColor("#4960B1")
            .textColor(Color.parseColor("#000000"))
            .province("北京市")
            .city("北京市")
            .provinceCyclic(true)
            .cityCyclic(false)
            .districtCyclic(false)
            .visibleItemsCount(7)
            .itemPadding(6)
            .onlyShowProvinceAndCity(true)
            .build()
    }

    private fun selectCity() {
        if (cityPickerShow) {
            cityPicker?.show()
            cityPickerShow = false
            // The listener is set each time the picker opens. If city is null, the label and
            // mCityCode become null, and verify then rejects the form.
            cityPicker?.setOnCityItemClickListener(object :CitySelectView.OnCityItemClickListener{
                override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                    findViewById<TextView>(R.id.edit_city).setText(city?.cityName)
                    mCityCode = city?.cityCode
                    cityPickerShow = true
                }

                override fun onCancel() {
                    cityPickerShow = true
                }
            })
        }
    }
    /**
     * Each request code is tested separately, so a single result can match only its own branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == 1) {
            finish()
        }
        if (Activity.RESULT_OK == resultCode && requestCode == 2) {
            // The returned bank replaces any earlier choice, and its bankName is shown in the bank
            // field.
            mSelectBank = data?.getSerializableExtra("selectBank") as Bank
            findViewById<TextView>(R.id.edit_bank).text =
                if (mSelectBank != null) mSelectBank!!.bankName else null
        }
        // RESULT_OK submits the saved request. Any other result for request 3, such as the user
        // backing out, only closes the dialog left open by hemo_confirmBind.
        if (Activity.RESULT_OK == resultCode && requestCode == 3) {
            submitCharge(mSubmitInfoDatas!!)
        } else if (requestCode == 3) {
            dismissLoadingDialog()
        }
    }

    /**
     * On success a dialog is shown and, after 2,000 ms, dismissed before the activity finishes. On
     * failure the code field is cleared, so a new code must be entered. The loading dialog is
     * closed in both cases.
     */
    private fun submitCharge(data: Map<String, Any>) {
        DdApplication.getTradeManager()
            .hemo_confirmBind(data, object : SimpleResponseListener {
                override fun onSimpleResponseListener(response: Response) {
                    if (response.isSuccess) {
                        val alertDialog: Dialog = AppUtils.showToast(this@HemoVerifyNameActivity, "提交成功!")
                        Handler().postDelayed(
                            {
                                alertDialog.dismiss()
                                finish()
                            }, 2 * 1000.toLong()
                        )
                    } else {
                        val strVersionCode =
                            findViewById<View>(com.lannolor.android.R.id.edit_version_code) as WithClearEditText
                        strVersionCode.setText("")
                        AppUtils.showToast(this@HemoVerifyNameActivity, response.message)
                    }
                    dismissLoadingDialog()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Builds the picker only once; later resumes reuse the same instance.
        if (cityPicker == null) {
            cityList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the latest send-code timer so its ticks stop updating the button after the
        // activity is destroyed.
        if (mSendCodeCounterDown != null) {
            mSendCodeCounterDown!!.cancel()
        }
    }
}
