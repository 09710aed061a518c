/*
 * Stores single string settings in a private SharedPreferences file whose name the caller chooses.
 * Each setter puts one key through the one editor made in the constructor and commits at once.
 * Each getter reads the same key with its own default.
 */
package safety;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private SharedPreferences sp;  
    /**
     * One editor is shared by all setters, and each commit writes whatever that editor holds.
     */
    private SharedPreferences.Editor editor; 

	 public SharePreferenceUtil(Context context, String name) {  
	        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);  
	        editor = sp.edit();  
	    }  
	 public void setsplash(String splash){
	    	editor.putString("splash", splash);  
	        // commit writes synchronously and blocks the calling thread until the value is stored.
	        editor.commit();
	    }
	 public String getsplash(){
	    	 // Unset returns "0", while id, fun, card_id, invitationcode and bankPosition return
	    	 // an empty string.
	    	 return sp.getString("splash", "0");  
	     }
	 /*账户余额*/
	 public void setbanlance(String banlance){
	    	editor.putString("banlance", banlance);  
	        editor.commit();
	    }
	 public String getbanlance(){
	    	 return sp.getString("banlance", "0");  
	     }
	 //邀请码
	 public String getinvitationcode(){
	    	 return sp.getString("invitationcode", "");  
	     }
	  public void setinvitationcode(String invitationcode){
	    	editor.putString("invitationcode", invitationcode);  
	        editor.commit();
	      
	     }
	 public void setId(String id){
	    	editor.putString("id", id);  
	        editor.commit();
	    }
	 public String getId(){
	    	 return sp.getString("id", "");  
	     }
	 
	 public void setFun(String fun){
	    	editor.putString("fun", fun);  
	        editor.commit();
	    }
	 public String getFun(){
	    	 return sp.getString("fun", "");  
	     }
	 //获取绑定卡id的数据
	 public void setCardId(String cardid){
	    	// Stored under the key card_id, not under the method's name.
	    	editor.putString("card_id", cardid);  
	        editor.commit();
	    }
	 public String getCardId(){
	    	 return sp.getString("card_id", "");  
	     }  
	 /*备注信息*/
	 public void setremark(String mark){
	    	editor.putString("mark", mark);  
	        editor.commit();
	    }
	 public String getremark(){
	    	 // Key is mark, and "0" comes back when it is unset.
	    	 return sp.getString("mark", "0");  
	     }
	 
    public void setBankPositon(String bankPosition){
	    	// Kept as a string under bankPosition, so callers parse it themselves, and it is empty
	    	// when unset.
	    	editor.putString("bankPosition", bankPosition);  
	        editor.commit();
	      
     }
    public String getBankPositon(){
   	 return sp.getString("bankPosition", "");  
    }
}
