/*
 * Bridges Unity scripts and Android: Unity calls the public methods here, and results go back
 * through UnityPlayer.UnitySendMessage to a named GameObject and method. It reads access tokens
 * from deep links on new intents, scans installed packages, watches connectivity, routes activity
 * results to BillingManager, builds an MD5 device identifier and writes to the clipboard. onCreate
 * must run before SetClipBoard because it sets the clipboard field that method uses. NetCheck_Init
 * registers the receiver that onDestroy unregisters.
 */
package jp.Fenrano.ChronoDragon;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.WindowManager;

import com.SnowPopcorn.Manager.NetCheckManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

public class MainActivity extends UnityPlayerActivity { 

	public static Intent m_YDUpdateIntent = null;
	public static Intent m_YDCSCenterIntent = null;
	public static Intent m_YDPromotionBannerIntent = null;
	public static Intent m_YDExitIntent = null;

	public static String m_MarketPath = "";
	
    public static final int EXIT_REQUEST_CODE = 1000;
    public static final int PROMOTIONBANNER_REQUEST_CODE = 1001;
    public static final int UPDATE_REQUEST_CODE = 1002;
    public static final int CSCENTER_REQUEST_CODE = 1002;
    
    /* Clipborad Have Text Clipboard , Content Clipboard */
    ClipboardManager m_TextClipboard = null;
    /**
     * onCreate sets only one of the two clipboard fields, chosen by API level, and the other stays
     * null, so SetClipBoard must branch on the same HONEYCOMB check.
     */
    android.content.ClipboardManager m_ContentClipboard = null;
    
    /**
     * Set only by NetCheck_Init; while it is null, onDestroy skips the unregister call.
     */
    private NetCheckManager m_NetCheckManager = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
       // Keeps the display from sleeping while this activity's window is shown.
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

       // Clipboard.
       if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) 
       { 
    	   // Text Clipboard.
           m_TextClipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
       } 
       else 
       { 
    	   // Content Clipboard.
           m_ContentClipboard = (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
       } 
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// setIntent is not called here, so getIntent() in SendExecArgsInfo still returns the
    	// intent that started the activity, not this one.
    	handleAccessToken(intent);
    }
    
    private void handleAccessToken(Intent intent)
    {
    	Uri uri = intent.getData();
        
        if(uri==null){
        	return;
        }
        
        String scheme = uri.toString();
     
        if(scheme.startsWith("chronodragon://misp")) {	// MISPから戻ってきた場合
        	
        	String Access_Token = uri.getQueryParameter("access_token");
        	Access_Token = (Access_Token == null) ? "" : Access_Token;
        	
        	String ID_Token = uri.getQueryParameter("id_token");
        	ID_Token = (ID_Token == null) ? "" : ID_Token;
        	
        	String token_type = uri.getQueryParameter("token_type");
        	token_type = (token_type == null) ? "" : token_type;
        	
        	UnityPlayer.UnitySendMessage("ReceiverForNative","Recv_MISP_AccessToken", Access_Token);
        	UnityPlayer.UnitySendMessage("ReceiverForNative","Recv_MISP_IDToken", ID_Token);
        	// The token_type value is delivered to the Recv_MISP_Code method.
        	UnityPlayer.UnitySendMessage("ReceiverForNative","Recv_MISP_Code", token_type);
        }
    }
    
    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
    	
    	// Billing and the connectivity receiver are released after the superclass has finished its
    	// own teardown.
    	if(BillingManager.getInstance() != null)
    	{
    		BillingManager.getInstance().destory();
    	}
    	
    	if(m_NetCheckManager != null)
    	{
    		unregisterReceiver(m_NetCheckManager);
    	}
    }
    
 	@Override
 	public void onBackPressed() { // The back key is ignored.
 	}
 	
	public void OnLog(final String str)
	{
	}
	
	public int SendPacket(final byte[] Cmd)
	{
		return 0;
	}
	
	/**
	 * Walks the installed applications and stops at the first one whose package name contains any
	 * listed substring, sending that app's label to msg.recvMsg. It sends an empty string when
	 * nothing matches, so Unity always gets exactly one reply.
	 */
	public void CheckCheat(final String msg, final String recvMsg) { 
		 
        final PackageManager pm = this.getPackageManager(); 
 
        List<ApplicationInfo> packages = pm 
                .getInstalledApplications(0); 
        
        int nSize = packages.size();
        
        for (int i = 0;i< nSize;i++) 
        { 
            // Known cheat and hooking tool packages.
            if(packages.get(i).packageName.indexOf("com.cih.gamecih2") != -1
            		|| packages.get(i).packageName.indexOf("com.cih.game_cih") != -1
            		|| packages.get(i).packageName.indexOf("cn.maocai.gamekiller") != -1
            		|| packages.get(i).packageName.indexOf("idv.aqua.bulldog") != -1
            		|| packages.get(i).packageName.indexOf("com.x0.strai.frep") != -1
            		|| packages.get(i).packageName.indexOf("org.sbtools.gamehack") != -1
            		|| packages.get(i).packageName.indexOf("com.devadvance.rootcloakplus") != -1
            		|| packages.get(i).packageName.indexOf("biz.bokhorst.xprivacy.installer") != -1
            		|| packages.get(i).packageName.indexOf("biz.bokhorst.xprivacy.pro") != -1
            		|| packages.get(i).packageName.indexOf("biz.bokhorst.xprivacy") != -1
            		)
            {
            	// loadLabel returns a CharSequence; String.valueOf turns it into the string sent
            	// to Unity.
            	String name = String.valueOf(packages.get(i).loadLabel(pm));
            	
            	if(name == null){
            		name = "";
            	}
            	
            	UnityPlayer.UnitySendMessage(msg, recvMsg, name); 
            	return;
            }      
        } 
        
        UnityPlayer.UnitySendMessage(msg, recvMsg, ""); 
    }
 
	/**
	 * Debug helper that logs each installed app's label and package name under the PrintAppList
	 * tag.
	 */
	public void PrintAppList() { 
		 
        final PackageManager pm = this.getPackageManager(); 
 
        List<ApplicationInfo> packages = pm 
                .getInstalledApplications(0); 
        int nSize = packages.size();
        
        for (int i = 0;i< nSize;i++) 
        { 
            String name = String
                    .valueOf(packages.get(i).loadLabel(pm));
            
            if(name == null){
        		name = "";
            }
            
            Log.d("PrintAppList", "Name : " + name + "packageName : " + packages.get(i).packageName);
              
        } 
    }
	
	public void NetCheck_Init()
	{
        /******************
         * 네트워크 상태 변화 체크 감지 
         ******************/
		m_NetCheckManager = new NetCheckManager(this);
		// Each call creates and registers a new receiver; only the one held in m_NetCheckManager
		// is unregistered in onDestroy.
		this.registerReceiver(m_NetCheckManager, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	public void GetExecArgsInfo(final String gameObject, final String method, final String key)
    {
		SendExecArgsInfo(gameObject, method, key);
	}
	
	public void SendExecArgsInfo(final String gameObject, final String method, final String key)
	{
		// When the intent has no data URI, nothing is sent, so Unity gets no reply at all.
		final Intent i = getIntent();
		
		if(i.getData() != null)
		{
			Uri uri = i.getData();
			// With key "shop" and a URI ending in "?shop=5", Unity receives "5"; if the key is
			// absent, it receives "".
			String shopValue = uri.getQueryParameter(key);
			
			if(shopValue == null)
			{
				UnityPlayer.UnitySendMessage(gameObject, method, "");
			}
			else
			{
				UnityPlayer.UnitySendMessage(gameObject, method, shopValue);
			}
		}
	}
	
	public void GetNetworkOperationName(final String gameObject, final String method)
	{
		// Network operator name
		TelephonyManager tm = 
		(TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		// A null operator name is sent as "" so Unity always receives a string.
		String networkOperatorName = tm.getNetworkOperatorName();
		
		if(networkOperatorName == null)
		{
			UnityPlayer.UnitySendMessage(gameObject, method, "");
		}
		else
		{
			UnityPlayer.UnitySendMessage(gameObject, method, networkOperatorName);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		try
		{
			// BillingManager gets the result first; the superclass handles it only when no
			// instance exists or handleActivityResult returns false.
			if(BillingManager.getInstance() != null)
			{
				//처리 되었어?
				boolean result = BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
				
				//못했으면
				if(!result)
				{
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
			else
			{
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		catch(Exception e)
		{
			
		}
		
	}
	/**
	 * @param strSend String message forwarded to Unity
	 * 
	 */
	public void ToJava(String strSend)
	{
		// Forwards the string unchanged to UnityFunctions.ToUnity through SendString.
		SendString(strSend);
		
	}	
	/**
	 * @param strSend = Java에서 Unity로 보내는 스트링 메시지
	 * 
	 */
	public void SendString(String strSend)
	{
		UnityPlayer.UnitySendMessage("UnityFunctions", "ToUnity", strSend);
		// "UnityFunctions"는 GameObject Name ToUnity는 메소드 이름
		// 이에 따라 Unity Scene에 빈 GameObject를 만든 다음 해당 Object Name을 
		// UnityFunctions로 변경하고 UnityFunctions에 C#과 연동될 "UnityFunctions"이름의
		// 스크립트를 넣어주면 된다. 여기서 중요한 부분은 파일이름과 클래스 이름을 UnityFunctions만들때와
		// 동일하게 만들어주어야 한다.
		
	}
	
	/**
	 * @fn public void  GetUUID(final String msg, final String recvMsg)
	 * @brief UUID를 생성한다.
	 *
	 * 기기의 개별 정보를 수집해서 UUID를 생성한다.
	 *
	 * 생성한 MD5 문자열을 "_InitScene" 의 RecvUUID 로 Unity 에 넘겨준다.
	 */
	public void GetUUID(final String msg, final String recvMsg)
	{		
		String UUIDStr = getUniqueIdOfDevice();
		UnityPlayer.UnitySendMessage("_InitScene", "RecvUUID", UUIDStr);
		
	}
	
	/**
	 * Builds a repeatable identifier from the telephony device ID, the SIM serial and ANDROID_ID.
	 * The "" + prefix turns a null value into the text "null", so hashCode never sees null.
	 */
	public String getUniqueIdOfDevice() {
        String saltCode = "abcdefg";

        TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();

        String androidId = "" + Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Mix the identifiers into a UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long)tmDevice.hashCode() << 32)
                | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();

        // The salt and four 32-character digests are joined into a 160-character string and hashed
        // once more, giving a 32-character result that stays the same while the inputs stay the
        // same.
        String UUId = "";
        // Attach the Salt-Code first.
        UUId = UUId + saltCode;
        // Hash the MD5 of deviceId.
        UUId = UUId + makeMD5(deviceId);
        // Append the MD5 of device and SIM card Serials.
        UUId = UUId + makeMD5(tmDevice);
        UUId = UUId + makeMD5(tmSerial);
        // Hash the MD5 of Android id.
        UUId = UUId + makeMD5(androidId);
        // Hash the entire.
        UUId = makeMD5(UUId);
        return UUId;
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, so the result has 32
     * characters. If MD5 is unavailable, it prints the stack trace and returns an empty string.
     */
    public static String makeMD5(String params) {
        StringBuffer md5Data = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII input.
            byte[] digest = md.digest(params.getBytes());
            for (int i=0; i<digest.length; i++) {
                // Masking before the shift drops the sign bits of negative bytes; for byte -1
                // (0xff), 0xf0 >> 4 gives 15 and the low nibble gives 15, which yields "ff".
                md5Data.append(Integer.toString((digest[i] & 0xf0) >> 4, 16 ) );
                md5Data.append(Integer.toString(digest[i] & 0x0f, 16));
            }
        } catch ( NoSuchAlgorithmException ne ) {
            ne.printStackTrace();
        }
        return md5Data.toString();
    }
    
    /**
	 * @fn public void SetClipBoard(String recvStr)
	 *
	 * Unity 에서 클립보드 데이터를 넘겨주면 클립보드에 저장해준다.
	 *
	 * recvStr 넘겨 받은 String
	 */
    public void SetClipBoard(String recvStr)
    {
    	// API 버전을 체크한다.
    	if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) 
    	{ 
    		// 이 버전은 Text Clipboard
      		m_TextClipboard.setText(recvStr);
    	}
    	else
    	{ 
      		// Content Clipboard
      		ClipData clip;
      		// "Copied Text" is only the clip's label; recvStr is the content that gets pasted.
      		clip = ClipData.newPlainText("Copied Text", recvStr);
      		// Relies on m_ContentClipboard having been set in onCreate.
      		m_ContentClipboard.setPrimaryClip(clip);
    	}
    }
    
}
