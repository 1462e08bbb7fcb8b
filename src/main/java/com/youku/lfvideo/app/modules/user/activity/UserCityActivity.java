/*
 * Lets the user pick their city and sends the chosen city code to the server. City names and codes
 * come from resource arrays. They feed a pinyin-sorted list with a letter index and section
 * header, plus an auto-complete box that filters by Chinese substring or pinyin prefix. An AMap
 * location request runs alongside, and its city is offered as a tappable shortcut. Location
 * results and the server reply both go through mHandler, which tracks the location state and, on a
 * successful update, returns the city name to the caller and closes the screen.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.application.LiveBaseApplication;
import com.youku.lfvideo.app.modules.lobby.location.model.SortModel;
import com.youku.lfvideo.app.modules.lobby.location.util.CharacterParser;
import com.youku.lfvideo.app.modules.lobby.location.util.PinyinComparator;
import com.youku.lfvideo.app.modules.user.adapter.SortCityAdapter;
import com.youku.lfvideo.app.modules.user.widgets.LetterView;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @类描述：编辑城市
 */
public class UserCityActivity extends Activity implements View.OnClickListener, AMapLocationListener {
	private static final String TAG = "UserCityActivity";
	/**
	 * Message codes for mHandler; the three REQUEST_LOCATION_* values are also stored in
	 * mLocateStatus to decide what a tap on the GPS layout does.
	 */
	private final int RESTAPI_CALLB_MODIFYCITY = 5;
	private final int REQUEST_LOCATION_SUCCESS = 10;
	private final int REQUEST_LOCATION_ERROR   = 11;
	private final int REQUEST_LOCATION_FAILURE = 12;
	
	private Handler                 mHandler;	                      // 消息处理类
	/**
	 * Stays 0 until the first location result arrives; while it is 0, taps on the GPS layout fall
	 * to the default branch and do nothing.
	 */
	private int			            mLocateStatus = 0;		          // 定位状态
	/**
	 * Set just before each server post from whichever selection path triggered it, and returned to
	 * the caller as the "cityName" extra once the server reports success.
	 */
	private String                  cityNameFinal = "";           // 最终城市
	private AutoCompleteTextView    mAutoCompleteCityView;            // 自动补充城市控件
	private ProgressBar             mLoadingCityBar;                  // GPS定位加载动画
	private ImageView               mRemoveAutoListView;              // 清除内容按钮
	private TextView                mCitySectionView;                 // 城市首字母显示控件
	private SortCityAdapter         mSortAdapter;                     // 城市List适配器
	private LetterView              mLetterView;                      // 城市缩引控件
	private TextView                gpsCityTextView;                  // GPS定位显示控件
	private LinearLayout            mGPSCityLayout;                   // GPS定位布局
	private CharacterParser         characterParser;                  // 汉字转拼音类
	private List<SortModel>         mDataList;                        // 城市List
	private ListView                mListView;                        // 城市数据源ListView
	private TextView                mTextView;                        // 首字母对话框
	private LocationManagerProxy    mLocationManagerProxy;            // GPS定位类
	private SortModel               mGPSCitySortModel;                // GPS定位MoDel
	private CityCompleteAdapter     mCityCompleteAdapter;             // 自动补全适配器
	private PinyinComparator        pinyinComparator;                 // 城市排序比较器

	/**
	 * The handler is built in the constructor so it exists before onCreate starts any location or
	 * network callbacks that post to it.
	 */
	public UserCityActivity() {
		// 实例化
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Closes the waiting dialog for every message, including the location ones, before
				// dispatching on msg.what.
				WaitingProgressDialog.close();
				switch (msg.what) {
				case RESTAPI_CALLB_MODIFYCITY:
					try {
						// The body must be JSON holding a "response" object whose "code" is
						// "SUCCESS"; any other code or a parse exception leaves the activity open
						// with only a printed stack trace.
						JSONObject jsonObject     = new JSONObject((String) msg.obj);
						// 主数据包含于response对象中
						JSONObject jsonResponseContent = (JSONObject) jsonObject.get("response");
						if (jsonResponseContent != null && jsonResponseContent.getString("code").equals("SUCCESS")) {  // 修改成功后返回城市名
							ToastUtil.showToast(UserCityActivity.this, "修改成功");
							Intent intent = new Intent(UserCityActivity.this,UserDataActivity.class);
							intent.putExtra("cityName", cityNameFinal);
							// Result code 15 carries the chosen name under "cityName"; it answers
							// the request code 14 used in launch.
							setResult(15, intent);
							finish();
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Only the state changes here because onLocationChanged has already shown the city
				// name and hidden the progress bar.
				case REQUEST_LOCATION_SUCCESS:	// 定位成功
					mLocateStatus = REQUEST_LOCATION_SUCCESS;
					break;
				case REQUEST_LOCATION_ERROR: // 定位错误 
				{
					// ERROR means a city was located but its name matched no entry in mDataList.
					mLoadingCityBar.setVisibility(View.GONE);
					gpsCityTextView.setVisibility(View.VISIBLE);
					gpsCityTextView.setText("定位失败");
					mLocateStatus = REQUEST_LOCATION_ERROR;
				}
				break;
				case REQUEST_LOCATION_FAILURE: // 定位失败  
				{
					mLoadingCityBar.setVisibility(View.GONE);
					gpsCityTextView.setVisibility(View.VISIBLE);
					gpsCityTextView.setText("定位失败，请点击重试");
					mLocateStatus = REQUEST_LOCATION_FAILURE;
				}
				break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 启动城市选择页面
	 * 
	 * @param aActivity
	 */
	public static void launch(Context aActivity) {
		// The context must be an Activity, since it is cast to start this screen for result with
		// request code 14.
		Intent aIntent = new Intent();
		aIntent.setClass(aActivity, UserCityActivity.class);
		((Activity) aActivity).startActivityForResult(aIntent, 14);
		((Activity) aActivity).overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.removeAutoListView) {  // 删除
			mAutoCompleteCityView.dismissDropDown();
			mRemoveAutoListView.setVisibility(View.GONE);
			mAutoCompleteCityView.setText("");
		} else if (v.getId() == R.id.gpsCityLayout) {  // GPS定位布局
			// Success posts the located city; both error states restart location instead.
			switch (mLocateStatus) {
			case REQUEST_LOCATION_SUCCESS:
			{
				if (LiveBaseApplication.getInstance().CanUserNet()) {
					cityNameFinal = gpsCityTextView.getText().toString();
					// mGPSCitySortModel is non-null here because SUCCESS is only sent after a
					// match was found.
					startPostCityToServer(mGPSCitySortModel.getCode());
				}
			}
			break;
			case REQUEST_LOCATION_ERROR:
			{
				gpsCityTextView.setVisibility(View.GONE);
				mLoadingCityBar.setVisibility(View.VISIBLE);
				// Drops the listener's current request before asking again, so only one request is
				// active per retry.
				mLocationManagerProxy.removeUpdates(this);
				mLocationManagerProxy.requestLocationData("lbs", -1, 1, this);
			}
			break;
			case REQUEST_LOCATION_FAILURE:
			{
				gpsCityTextView.setVisibility(View.GONE);
				mLoadingCityBar.setVisibility(View.VISIBLE);
				mLocationManagerProxy.removeUpdates(this);
			    mLocationManagerProxy.requestLocationData("lbs", -1, 1, this);
			}
			break;
			default:
				break;
			}
		}
	}
	

	private void startPostCityToServer(int cityCode) {
		// Shown until mHandler handles the reply or onException closes it.
		WaitingProgressDialog.show(UserCityActivity.this,"修改城市",false,true);
		LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
		paramsBuilder.add("city", cityCode);			 
		RestAPI api = RestAPI.getInstance();
		LFHttpClient.getInstance().postAsync(UserCityActivity.this, api.MODIFY_CITY_POST, paramsBuilder.build(),new LFHttpClient.RequestListener<String>() {
					@Override
					public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
						// The body is handed to mHandler so the JSON is parsed and the UI updated
						// in handleMessage.
						Message mg = new Message();
						mg.what = RESTAPI_CALLB_MODIFYCITY;
						mg.obj  = response.responseBody;
						mHandler.sendMessage(mg);
					}

					@Override
					public void onException(LFHttpClient.OkHttpResponse<String> error) {
						WaitingProgressDialog.close();
					}
				});
	}

	/**
	 * 定位回调
	 */
	public void onLocationChanged(AMapLocation amapLocation) {
		 // A non-null location with AMap error code 0 counts as a fix; anything else is reported
		 // as FAILURE, which offers a retry.
		 if(amapLocation!=null && amapLocation.getAMapException().getErrorCode() == 0){
	            if(amapLocation.getCity() == null){
	            	mHandler.sendEmptyMessage(REQUEST_LOCATION_FAILURE);
	            }else {
	            	// The trailing "市" is stripped so the name can match the list entries, e.g.
	            	// "杭州市" becomes "杭州".
	            	String NewCityName = getGPRSCityName(amapLocation.getCity());
				    mGPSCitySortModel = getGPRSCitySortModel(NewCityName,mDataList);
				    mLoadingCityBar.setVisibility(View.GONE);
					gpsCityTextView.setVisibility(View.VISIBLE);
					 if (mGPSCitySortModel != null) {
						 // Shows the stripped name, which equals the matched model's name, so a
						 // later tap posts a consistent name and code.
						 gpsCityTextView.setText(getGPRSCityName(amapLocation.getCity()));
						 mHandler.sendEmptyMessage(REQUEST_LOCATION_SUCCESS);
					 }else {
						 mHandler.sendEmptyMessage(REQUEST_LOCATION_ERROR);
					 }
	            }
	        } else {
	        	mHandler.sendEmptyMessage(REQUEST_LOCATION_FAILURE);
	        }
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	/**
	 * 获取GPS定位城市
	 * 
	 * @param cityName
	 * @return
	 */
	private String getGPRSCityName(String cityName) {
		 // Expects a non-empty name. Example: "北京市" has length 3, its last character is "市", so
		 // substring(0, 2) returns "北京"; "香港" is returned unchanged.
		 String newCityName = "";
		 int CityNameLength   = cityName.length();
		 String LastCityName  = cityName.substring(CityNameLength-1, CityNameLength);
		 if (LastCityName.equals("市")) {
			   newCityName = cityName.substring(0, CityNameLength-1);
		} else {
			   newCityName = cityName;
		}
		return newCityName;
	}
	
	/**
	 * 根据GPS city名称获取 SortModel
	 * 
	 * @param cityName
	 * @return
	 */
	private SortModel getGPRSCitySortModel(String cityName,List<SortModel> mDataList) {
		// Linear scan returning the first entry whose name equals cityName exactly, or null when
		// none does.
		SortModel mSortModel = null;
		for (int i = 0
			; i < mDataList.size()
			; i++) {
			SortModel mSort = mDataList.get(i);
			String CityName = mSort.getName();
			if (CityName.equals(cityName)) {
				mSortModel = mSort;
				break;
			}
		}
		return mSortModel;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lf_layout_activity_user_city);
		// initView runs first because it fills mDataList, which the location callback searches
		// once initGpsLocation starts a request.
		initView();
		InitActionBar();
        initGpsLocation();
	}

	private void InitActionBar() {
		CommonToolBarLayout mCommonToolLayout = (CommonToolBarLayout) findViewById(R.id.lf_actionbar_myattention);
		mCommonToolLayout
				.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
					@Override
					public void leftClick(View v) {
						finish();
						overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
					}

					@Override
					public void rightClick(View v) {
					}
				});
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		
		// 自动补全删除
		mRemoveAutoListView = (ImageView) findViewById(R.id.removeAutoListView);
		mRemoveAutoListView.setOnClickListener(this);
		
		// GPS定位布局
		mGPSCityLayout = (LinearLayout) findViewById(R.id.gpsCityLayout);
		mGPSCityLayout.setOnClickListener(this);
		
		// GPS定位加载
		mLoadingCityBar = (ProgressBar) findViewById(R.id.loadingBar);
		
		// 自动补全控件
		mAutoCompleteCityView = (AutoCompleteTextView) findViewById(R.id.autoCompleteCity);
		mAutoCompleteCityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> apv, View view,
					int position, long id) {
				// The adapter's current filtered list is indexed here, so position refers to the
				// visible drop-down entry.
				SortModel sm = (SortModel) mCityCompleteAdapter.getItem(position);
				cityNameFinal = sm.getName();
				mAutoCompleteCityView.setText(sm.getName());
				mAutoCompleteCityView.setSelection(sm.getName().length()); 	    
				// 发送异步请求
				if (LiveBaseApplication.getInstance().CanUserNet()) {
					startPostCityToServer(sm.getCode());
				}
			}
		});

		mAutoCompleteCityView.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String inputString = s.toString();
				// The clear button is shown only while the box holds text.
				if (inputString.length() > 0) {
					mRemoveAutoListView.setVisibility(View.VISIBLE);
				} else {
					mRemoveAutoListView.setVisibility(View.GONE);
				}
			}
		});
		
		
		// 城市首字母区域
		mCitySectionView = (TextView) findViewById(R.id.citysectionView);
		
		// 右边城市首字母对话框
		mTextView = (TextView) findViewById(R.id.letterTextView);

		// 右边城市排序首字母控件
		mLetterView = (LetterView) findViewById(R.id.cityLetterView);
		mLetterView.setTextView(mTextView);
		mLetterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
			@Override
			public void OnTouchingLetterChanged(String s) {
				// getPositionForSection returns -1 when no city starts with the touched letter,
				// and the list is then left where it is.
				int position = mSortAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		});

		// GPS定位控件
		gpsCityTextView = (TextView) findViewById(R.id.gpsCityName);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparator();

		//  城市List
		mListView = (ListView) findViewById(R.id.cityListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (LiveBaseApplication.getInstance().CanUserNet()) {
					SortModel sm = (SortModel) mSortAdapter.getItem(position);
					cityNameFinal = sm.getName();
					startPostCityToServer(sm.getCode());
				}
			}
		});
		// The two arrays are parallel by index; cityCode must be at least as long as cityName.
		mDataList = fillData(getResources().getStringArray(R.array.cityName),
				getResources().getIntArray(R.array.cityCode));
		
		// 自动补全适配器
		mCityCompleteAdapter = new CityCompleteAdapter(this,new ArrayList<SortModel>(mDataList));
		mAutoCompleteCityView.setAdapter(mCityCompleteAdapter);
		// A threshold of 1 opens the drop-down after the first typed character.
		mAutoCompleteCityView.setThreshold(1);
		// Filtering with an empty string makes CityFilter snapshot the full list into unFilterData
		// and publish it.
		mCityCompleteAdapter.getFilter().filter("");
		
		// Sorting by pinyin groups cities by their first letter, which the letter index and
		// section header depend on.
		Collections.sort(mDataList, pinyinComparator);
		mSortAdapter = new SortCityAdapter(this, mDataList);
		mListView.setAdapter(mSortAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// The header is only updated when the adapter reports a letter.
				String Letter = mSortAdapter.getSectionLetter();
				if (Letter != null) {
					mCitySectionView.setText(Letter);
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
		});
	}

	/**
	 * 初始化Gps 定位
	 */
	private void initGpsLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(true);
        // Started after initView so mDataList already exists when a result comes back.
        mLocationManagerProxy.requestLocationData("lbs", -1, 1, this);
	}	
	
	/**
	 * 为ListView填充数据
	 * 
	 * @param cityName
	 * @param cityCode
	 * @return
	 */
	private List<SortModel> fillData(String[] cityName, int[] cityCode) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0, length = cityName.length; i < length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(cityName[i]);
			sortModel.setCode(cityCode[i]);
			// The index letter is the uppercased first pinyin character. For example, a name whose
			// pinyin starts with "b" gets "B", and one whose first character is not A–Z gets "#".
			String pinyin = characterParser.getSelling(cityName[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setLetters(sortString.toUpperCase());
			} else {
				sortModel.setLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Location updates stop while the screen is hidden and are requested again in onRestart.
		mLocationManagerProxy.removeUpdates(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mLocationManagerProxy.requestLocationData("lbs", -1, 1, this);
	}
	
	@Override
	public void finish() {
		overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
		super.finish();		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Releases the location proxy created in initGpsLocation.
        mLocationManagerProxy.destroy();
	}

	/**
	 * 自动补全条目的ViewHolder
	 * 
	 */
	public static class ViewHolder {
		private TextView  cityNameView;
	}
	
	
	/**
	 * Backs the auto-complete drop-down. mSortDataList is the list currently shown and is swapped
	 * on each filter pass, while unFilterData is the full snapshot that every pass filters from.
	 */
	private class CityCompleteAdapter extends BaseAdapter implements Filterable {
		private Context               mContext;
		private List<SortModel>       mSortDataList;
		private List<SortModel>       unFilterData;
	    private CityFilter            mCityFilter;
	    
	    private CityCompleteAdapter(Context aContext,List<SortModel> aDataList) {
	        mContext      = aContext;
	        mSortDataList = aDataList;
	        mCityFilter   = new CityFilter();
	    }
	    
	    @Override
		public int getCount() {
			return mSortDataList == null ? 0 : mSortDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSortDataList != null ? mSortDataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder     = new ViewHolder();
				convertView    = LayoutInflater.from(mContext).inflate(R.layout.lf_layout_auto_view_item, null);
				viewHolder.cityNameView = (TextView) convertView.findViewById(R.id.autoItemTextView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reads the currently published list, which publishResults replaces after each filter
			// pass.
			SortModel sm = mSortDataList.get(position);
			String Name = sm.getName();
			viewHolder.cityNameView.setText(Name);
			return convertView;
		}
	    
	    @Override
	    public Filter getFilter() {
	        if (mCityFilter == null) {
	            mCityFilter = new  CityFilter ();
	        }
	        return mCityFilter;
	    }

	    private class CityFilter extends Filter {

	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) {
	            FilterResults results = new FilterResults();
	            // If the text starts with an uppercase letter, the whole string is lowercased so
	            // it can match pinyin. For example, "Bei" becomes "bei", while "北" is kept as is.
	            String filterString = constraint.toString();
	            String regex = "[A-Z]";
	            if (filterString != null && filterString.length() > 0) {
	                Pattern pattern = Pattern.compile(regex);
	                Matcher matcher = pattern.matcher(filterString);
	                if (matcher.lookingAt()) {
	                	filterString = filterString.toLowerCase();
	                }
	            }

	            // Taken once, on the first pass (the empty filter from initView), so later passes
	            // always filter the full list and not the last narrowed result.
	            if (unFilterData == null) {
	            	unFilterData = new ArrayList<SortModel>(mSortDataList);
	            }

	            if (constraint == null || constraint.length() == 0) {
	                List<SortModel> mOriginalList = unFilterData;
	                results.values = mOriginalList;
	                results.count = mOriginalList.size();
	            } else {
	                List<SortModel> mFilterDataList = new ArrayList<SortModel>();
	                mFilterDataList.clear();
	                for (SortModel sm : unFilterData) {
	                    String cityName = sm.getName();
	                    // A city matches when the text appears anywhere in its Chinese name or
	                    // starts its pinyin. For example, "bei" matches a name whose pinyin starts
	                    // "beijing".
	                    if (cityName.indexOf(filterString) != -1
	                            || characterParser.getSelling(cityName)
	                            .startsWith(filterString)) {
	                    	mFilterDataList.add(sm);
	                    }
	                }
	    			// Filtered matches are pinyin-sorted, while the empty-text result keeps the
	    			// snapshot's resource order.
	    			Collections.sort(mFilterDataList, pinyinComparator);
	                results.values = mFilterDataList;
	                results.count = mFilterDataList.size();
	            }
	            return results;
	        }

	        @SuppressWarnings("unchecked")
	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	        	// An empty result invalidates the adapter instead of just notifying a change.
	        	mSortDataList = (List<SortModel>) results.values;
	            if (results.count > 0) {
	                notifyDataSetChanged();
	            } else {
	                notifyDataSetInvalidated();
	            }
	        }
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics resume and pause calls are paired in onResume and onPause for each visible
		// period.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
