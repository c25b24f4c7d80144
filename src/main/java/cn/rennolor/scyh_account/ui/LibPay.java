/*
 * Payment screen that loads a price list from the server, lets the user pick one product and a
 * payment method, and pays through the Alipay SDK. getInitData fills pros, the tag data and the
 * payment keys. The adapter and row listener keep the clicked product checked and record it in
 * current_buy, and refreshTagLayout redraws that product's tags. Once the agreement box is ticked,
 * submitting signs an order for current_buy, runs the SDK pay call on a worker thread and posts
 * the result to mHandler. openVipV2 then sends a successful payment's trade number to the server,
 * stores the VIP data and finishes with RESULT_OK.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.demo.Pay_Result;
import cn.rennolor.scyh_account.demo.util.Pay_OrderInfoUtil2_0;
import cn.rennolor.scyh_account.model.product.Pojo_EntityPrice;
import cn.rennolor.scyh_account.model.product.Pojo_EntityProductDetail;
import cn.rennolor.scyh_account.model.product.PriceInitModel;
import cn.rennolor.scyh_account.model.product.ProductEntity;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.model.zfb.EntityAlipayKey;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.DialogUtil;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.MaterialCheckBox;
import cn.rennolor.scyh_account.utils.SwitchButton;
import cn.rennolor.scyh_account.utils.Utility;
import cn.rennolor.scyh_account.utils.XCFlowLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 付款页面
 */
public class LibPay  extends LibBridgeActivity implements CompoundButton.OnCheckedChangeListener{

    private final static String TAG="LibPay";
    private ListView lv;
    //product adapter;
    private MyProductAdapter adapter;
    //pro collection
    private List<ProductEntity> pros;
    //复选框
    private CheckBox pay_cb_zfb;
    private CheckBox pay_cb_wx;
    //pay type
    private final static int PAY_TYPE_ZHIFUBAO=1;
    private final static int PAY_TYPE_WEIXIN=2;
    @SuppressWarnings("unused")
    private final static int PAY_TYPE_BOTH=3;
    //支付回调句柄
    private final Handler mHandler=new Handler(){
        public void handleMessage(Message msg){
            // Only what == 1 is handled; payRunnable posts that code with the payV2 result map as
            // obj.
            switch(msg.what){
                case 1:
                    @SuppressWarnings("unchecked")
                    Pay_Result pRst=new Pay_Result((Map<String,String>)msg.obj);
                    String resultInfo=pRst.getResult();
                    String resultStatus=pRst.getResultStatus();
                    //判定resultStatus 为9000则代表支付成功
                    if(TextUtils.equals(resultStatus, "9000")){
                        //支付成功并开通会员(将订单VipResponseModel请求传给服务器)
                        Toast.makeText(LibPay.this, R.string.lib_payment_successful, Toast.LENGTH_SHORT).show();
                        // The result string is JSON whose alipay_trade_app_pay_response object
                        // carries trade_no, the trade number the server needs to open the
                        // membership.
                        JSONObject jobj = JSON.parseObject(resultInfo).getJSONObject("alipay_trade_app_pay_response");
                        openVipV2(jobj.getString("trade_no"));
                    }
                    else{
                        //判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(LibPay.this, R.string.lib_payment_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Asks the server to open the membership for the logged-in account with the trade number and
     * the id of current_buy, so current_buy must still be the product that was paid for.
     */
    public void openVipV2(String tradeNo){
        NetTrafficImpl nettraffic = new NetTrafficImpl(getInstance());
        nettraffic.vipOpen(new NetTrafficImpl.ITrafficCallback<VipResponseModel>(){

            @Override
            public void onSuccess(VipResponseModel model){
                ScyhAccountLib.getInstance().saveVip(model);
                LibUtils.toast(getInstance(), getString(R.string.lib_open_vip_successfully));

                // On success the VIP data is cached in ScyhAccountLib, and the launching intent is
                // handed back with RESULT_OK before the screen closes.
                Intent it = getIntent();
                setResult(Activity.RESULT_OK, it);
                finish();
            }

            @Override
            public void onFailure(String errmsg){
                // Failure keeps the screen open and puts the server message inside the dialog
                // text, between the failed-to-open and already-paid strings.
                DialogUtil.singleButtonDialog(LibPay.this, getString(R.string.lib_tip), getString(R.string.lib_failed_to_open_Vip)+errmsg+getString(R.string.lib_if_paid), (dialog, which) -> dialog.dismiss());
            }
        }, ScyhAccountLib.getInstance().getLoginAccountId(), tradeNo, current_buy.getId());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_pay);
        Toolbar toolBar=findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);

        //添加actionbar的导航功能
        androidx.appcompat.app.ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null){
            //回退箭头显示
            actionBar.setDisplayHomeAsUpEnabled(true);
            //标题栏左侧显示home图标
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // pros must exist before getInitData runs, because its callback appends to this list.
        pros=new ArrayList<>();
        //获取产品列表控件
        lv=findViewById(R.id.lv_products);
        pay_cb_zfb=findViewById(R.id.pay_cb_zfb);
        pay_cb_wx=findViewById(R.id.pay_cb_wx);
        btnPay=findViewById(R.id.btn_pay_submit);
        rpay_zfb=findViewById(R.id.ly_scpay_zfb);
        rpay_wx=findViewById(R.id.ly_scpay_wx);
        rpay_zfb.setOnClickListener(onMultiClickListener);
        rpay_wx.setOnClickListener(onMultiClickListener);
        // Both boxes get this listener before the checked state is set below.
        pay_cb_wx.setOnCheckedChangeListener(this);
        pay_cb_zfb.setOnCheckedChangeListener(this);
        btnPay.setOnClickListener(onMultiClickListener);
        mFlowLayout=findViewById(R.id.flowlayout);
        mCheck=findViewById(R.id.scb_setting_remind_alarm);
        tv_agree_read_and_check=findViewById(R.id.tv_agree_read_and_check);
        // The price request answers asynchronously, so the list, tags, agreement and keys stay
        // empty until its callback runs.
        getInitData();
        // Because the listener is already attached, this goes through onCheckedChanged and sets
        // pay_type to PAY_TYPE_ZHIFUBAO.
        pay_cb_zfb.setChecked(true);
        //产品使用规则
        tv_user_privison=findViewById(R.id.use_provision);
        tv_user_privison.setOnClickListener(onMultiClickListener);
        // Ticking the agreement box only swaps the helper text; the pay button reads the same box
        // before paying.
        mCheck.setOnCheckedChangedListener((view, isChecked) -> {
            if(isChecked){
                tv_agree_read_and_check.setText(getString(R.string.lib_I_have_read_and_agree));
            }else{
                tv_agree_read_and_check.setText(getText(R.string.lib_read_it_first));
            }
        });
    }

    protected RelativeLayout rpay_wx;
    protected RelativeLayout rpay_zfb;
    /**
     * Detail tags per product, keyed by the product id as a string, for example key "12" for
     * product id 12.
     */
    private Map<String, List<Pojo_EntityProductDetail>> detailTags;
    /**
     * Tags shown for every product, placed before the product's own detail tags.
     */
    private List<String> tags;
    private XCFlowLayout mFlowLayout;
    private MaterialCheckBox mCheck;
    private Button btnPay;
    private TextView tv_agree_read_and_check;
    private String order_agreement;

    private TextView tv_user_privison;
    /**
     * Last method chosen in onCheckedChanged, one of the PAY_TYPE codes.
     */
    private int pay_type;

    /**
     * Gives the anonymous callbacks a reference to this activity.
     */
    public Activity getInstance(){
        return this;
    }

    /**
     * Holds one row's views and is stored in the row's tag, so recycled rows skip the findViewById
     * calls.
     */
    class PayHodler {
        TextView tv_info;
        TextView tv_price;
        TextView tv_oldprice;
        ImageView iv_tj;
        SwitchButton cb_check;

        public PayHodler(View convertview) {
            tv_info= convertview.findViewById(R.id.pay_info);
            tv_price= convertview.findViewById(R.id.pay_price);
            tv_oldprice= convertview.findViewById(R.id.pay_oldprice);
            cb_check= convertview.findViewById(R.id.pay_check);
            iv_tj=convertview.findViewById(R.id.pay_ivtj);

            // Checking the switch, whether by the user or by getView, clicks the row so
            // MyOnclickListener handles the selection; unchecking does nothing.
            cb_check.setOnCheckedChangeListener((compoundButton, b) -> {
                if(b){
                    convertview.performClick();
                }
            });

        }

    }

    public class MyProductAdapter extends BaseAdapter {

        public MyProductAdapter(List<ProductEntity> products) {
            this.products = products;
            this.isSelected=new HashMap<>();
            // Marks only the first product flagged as recommended; flag turns false after it, so
            // later recommended products stay unmarked. For flags false, true, true the map is
            // {0:false, 1:true, 2:false}.
            if (products != null && products.size() > 0) {
                for (int i = 0; i < products.size(); i++) {
                	if (flag) {
						if (products.get(i).isTuijian()) {
							isSelected.put(i, true);
							flag=false;
						} else {
							isSelected.put(i, false);
						}
					} else {
						isSelected.put(i, false);
					}
                }
            }
        }

        private List<ProductEntity> products;
        /**
         * Row position mapped to whether the recommended badge iv_tj is shown.
         */
        private HashMap<Integer, Boolean> isSelected;
        private boolean flag=true;
        
        @Override
        public int getCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayHodler phoder;
            if (convertView == null) {
                convertView = View.inflate(LibPay.this, R.layout.lib_item_pay, null);
                phoder = new PayHodler(convertView);
                convertView.setTag(phoder);
            } else {
                phoder = (PayHodler) convertView.getTag();
            }
            ProductEntity p = products.get(position);
            phoder.tv_info.setText(p.getInfo());
            phoder.tv_price.setText(String.format("%s元",p.getPrice()));
            phoder.tv_oldprice.setText(String.format("%s元", p.getOldprice()));
            phoder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            if (isSelected.get(position)) {
            	phoder.iv_tj.setVisibility(View.VISIBLE);
			} else {
				phoder.iv_tj.setVisibility(View.GONE);
			}
            // The checked product also becomes current_buy, so current_buy follows the checked row
            // that was bound last.
            if (p.isCheck()) {
                phoder.cb_check.setChecked(true);
                current_buy=p;
            }  else {
                phoder.cb_check.setChecked(false);
            }
            // A new listener is bound on every call, so a recycled row carries its current product
            // and position.
            convertView.setOnClickListener(new MyOnclickListener(p,position));
            return convertView;
        }
    }
    class MyOnclickListener implements View.OnClickListener {
        int pos;
        ProductEntity p ;

        public MyOnclickListener(ProductEntity p,int pos) {
            this.p = p;
            this.pos=pos;
        }

        @Override
        public void onClick(View v) {
            // Clears every product's check, then checks the clicked one and makes it current_buy.
            for (ProductEntity pe : pros) {
                pe.setCheck(false);
            }
            pros.get(pos).setCheck(true);
            current_buy=p;
            // A fresh adapter makes all rows redraw with the new check state; its constructor
            // rebuilds isSelected, so the badge stays on the first recommended product.
            adapter = new MyProductAdapter(pros);
            lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Shows the shared tags plus the clicked product's detail tags.
            refreshTagLayout(p.getId());
        }
    }
    /**
     * Adds one tag as a styled TextView with 5-pixel margins on each side.
     */
    private void addTag2FlowLayout(String string) {
        ViewGroup.MarginLayoutParams mMarginLayoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mMarginLayoutParams.setMargins(5, 5, 5, 5);
        TextView mTextView = new TextView(this);
        mTextView.setText(string);
        mTextView.setTextColor(getResources().getColor(R.color.incircle));
        mTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_layout_tvbackground_pay));
        mFlowLayout.addView(mTextView, mMarginLayoutParams);
    }

    private void removeAllTag(){
        // Clears the previous product's tags before refreshTagLayout adds new ones.
        mFlowLayout.removeAllViewsInLayout();
    }

    /**
     * Loads the price data for this app id and keeps the shared tags, agreement text and payment
     * keys. Each price becomes a ProductEntity in pros, then the list and the recommended
     * product's tags are shown.
     */
    private void getInitData(){
        NetTrafficImpl nettraffic = new NetTrafficImpl(getInstance());
        nettraffic.getPayData(new NetTrafficImpl.ITrafficCallback<PriceInitModel>(){

            @Override
            public void onSuccess(PriceInitModel model){
                if(model!=null){
                    Map<String, List<Pojo_EntityProductDetail>> detailTags = model.getDetailTags();
                    LibPay.this.detailTags=detailTags;
                    LibPay.this.order_agreement=model.getOrder_agreement();
                    keyApp=model.getKeys();
                    tags=model.getTags();
                    List<Pojo_EntityPrice> prices = model.getPrices();
                    if (prices!=null && prices.size()>0) {
                        // Stays 0 when no price has tuijian_ equal to 1; if several do, the last
                        // one's id wins, though all of them start checked.
                        int tuijian = 0;
                        for (final Pojo_EntityPrice p : prices) {
                            ProductEntity entity = new ProductEntity();
                            if(p.getTuijian_()==1){
                                tuijian=p.getId_();
                                entity.setCheck(true);
                                entity.setTuijian(true);
                            }else {
                                entity.setCheck(false);
                            }
                            entity.setInfo(p.getBody_());
                            // Prices are kept as strings because the adapter only formats them
                            // into text.
                            entity.setPrice(p.getPrice_()+"");
                            entity.setDescript(p.getSubject_());
                            entity.setOldprice(p.getOld_price_()+"");
                            entity.setId(p.getId_());
                            pros.add(entity);
                        }
                        adapter = new MyProductAdapter(pros);
                        lv.setAdapter(adapter);
                        Utility.setListViewHeightBasedOnChildren(lv, LibPay.this);
                        refreshTagLayout(tuijian);
                        // Returning skips the finish below, which is reached for a null model or
                        // an empty price list.
                        return;
                    }else {
                        ts(getString(R.string.lib_no_available_vip));
                    }
                }
                LibAppManager.getAppManager().finishActivity(getInstance());
            }

            @Override
            public void onFailure(String errmsg){
                LibUtils.toast(LibPay.this, errmsg);
                // Any request failure shows the message and closes the screen.
                LibAppManager.getAppManager().finishActivity(getInstance());
            }
        }, ScyhAccountLib.getInstance().getAppId());
    }
    /**
     * Redraws the flow layout for one product, with the shared tags first and then each detail tag
     * for that id built as name + count + unit; name A, count 3 and unit B give "A3B". Expects
     * detailTags to have been set by getInitData.
     */
    private void refreshTagLayout(int id){
        removeAllTag();
        List<String> info=new ArrayList<>();
        if(tags!=null && tags.size()>0)
            info.addAll(tags);
        // Keys are strings, so id 0 looks up "0"; a missing key adds no detail tags.
        List<Pojo_EntityProductDetail> list = detailTags.get(String.valueOf(id));
        if (list!=null && list.size()>0) {
            for (Pojo_EntityProductDetail s : list) {
                StringBuffer sb = new StringBuffer();
                sb.append(s.getName_()).append(s.getCount_()).append(s.getUnit_());
                info.add(sb.toString());
            }
        }
        for (String string : info) {
            addTag2FlowLayout(string);
        }
    }

    //发起请求的阿里通道key
    private EntityAlipayKey keyApp;
    /**
     * Product to pay for, set by getView and by row clicks.
     */
    private ProductEntity current_buy;
    /**
     * Builds the order parameters from keyApp's app id and notify URL and from current_buy, signs
     * them with the key in keyApp, and joins order string and signature with "&". Needs
     * getInitData to have set keyApp and a product to be selected.
     */
    private void getZfbKeyinfoV2(){
        Map<String,String> params= Pay_OrderInfoUtil2_0.buildOrderParamMap(
                keyApp.getApp_id_(),
                false,
                keyApp.getNotify_url_(),
                current_buy
        );
        String orderParam= Pay_OrderInfoUtil2_0.buildOrderParam(params);
        String sign = Pay_OrderInfoUtil2_0.getSign(params, keyApp.getPrik1024_(), false);
        String orderInfo = orderParam + "&" + sign;

        // payV2 blocks until the payment flow ends, so it runs on this thread and posts its result
        // map to mHandler with what = 1.
        final Runnable payRunnable=() -> {
            PayTask alipay = new PayTask(LibPay.this);
            Map<String,String> result= alipay.payV2(orderInfo,true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        // 必须异步调用
        Thread payThread=new Thread(payRunnable);
        payThread.start();
    }

    private void pay_zfb(){
        getZfbKeyinfoV2();
    }

    /**
     * One listener serves the pay button, both method rows and the provision link, told apart by
     * view id.
     */
    private final OnMultiClickListener onMultiClickListener=new OnMultiClickListener(){
        @Override
        public void onMultiClick(View v){
            if(v.getId()==btnPay.getId()){
                // Payment starts only once the agreement box is ticked.
                if(mCheck.isChecked())
                    pay_zfb();
                else
                    ts(getString(R.string.lib_please_read_and_agree_first));
            }else if(v.getId()==rpay_wx.getId()){
                // Tapping a method row selects its box through onCheckedChanged, just as ticking
                // the box would.
                onCheckedChanged(pay_cb_wx,true);
            }else if(v.getId()==rpay_zfb.getId()){
                onCheckedChanged(pay_cb_zfb,true);
            }else if(v.getId()==tv_user_privison.getId()){
                // Shows the order agreement text received in getInitData.
                LibAgreements.start(getString(R.string.lib_product_purchase_instructions), order_agreement, getInstance());
            }
        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        //返回主页
        if(item.getItemId()==android.R.id.home){
            // The home arrow closes the screen without setting a result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the two method boxes exclusive. Only a check is handled: the other box's
		// setChecked(false) comes back here with isChecked false and is ignored, and
		// setChecked(true) on the box already checked raises no new event.
		if (isChecked) {
			if (buttonView.getId()==pay_cb_wx.getId()) {
				pay_cb_wx.setChecked(true);
				pay_cb_zfb.setChecked(false);
				pay_type=PAY_TYPE_WEIXIN;
			}else if (buttonView.getId()==pay_cb_zfb.getId()) {
				pay_cb_zfb.setChecked(true);
				pay_cb_wx.setChecked(false);
				pay_type=PAY_TYPE_ZHIFUBAO;
			}
		}
	}

    //===================================tools folow

    private void toast(String text){
        // Null or empty text shows nothing.
        if(text!=null && !text.isEmpty())
            Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

}
