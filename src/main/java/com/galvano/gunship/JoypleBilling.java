/*
 * Passes billing calls from native code to a singleton billing object: initialize, purchase and
 * restore delegate to it. JoypleInitialize does nothing, and the login method reports failure
 * through the native extension callback.
 */
package com.galvano.gunship;

class JoypleBilling {

    public static native void native_OnPayment_CALLBACK(String nType);
    public static native void native_JoypleExtension_CALLBACK(String $type, String $result, String $data, int $code, String $errorMsg);
    public static native void native_PaymentError_CALLBACK(int nType, String ErrorMsg);

	public JoypleBilling(){
       

   }
    
   	//JOYPLE Billing
   	public void JoypleInitialize(String gameCode, int  useSandbox, boolean testMode,  boolean isMessageTypeJson )
   	{
   }

   public void JoypleBillingInitialize(String publicKey, String gameUser, int ReceiverType, boolean bIsProduct, boolean bSubScription)
   {
          ModernJoypleBilling.INSTANCE.initialize(publicKey, gameUser, ReceiverType, bIsProduct, bSubScription);
   }
   
   //GooglePlay 로그인//////////////////////////
    public void JoypleLoginForGoogle()
    {

        String ErrorMsg ="";
        // Fixed Korean message saying the promotion service has ended.
        ErrorMsg ="프로모션 서비스 종료";

        // Login always fails at once with code -1 and no data, so native code gets its answer
        // synchronously.
        native_JoypleExtension_CALLBACK("JoypleLogin", "Failed", "", -1, ErrorMsg);
    }

    public void JoypleBillingDoPay(String itemCode, int payType)
   {
           // Only the item code is forwarded; payType has no effect on the purchase.
           ModernJoypleBilling.INSTANCE.purchase(itemCode);
   }

    public void JoypleBillingRestore()
    {
       ModernJoypleBilling.INSTANCE.restore();
    }
}
