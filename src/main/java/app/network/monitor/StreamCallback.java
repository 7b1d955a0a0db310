package app.network.monitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback from the stream service to the screen that shows it. Every call is one-way, so
 * the service never waits for the screen; a code has to stay the same in the proxy and in
 * onTransact.
 */
public interface StreamCallback extends IInterface {
   void onLogText(String text) throws RemoteException;

   void onBitrate(int videoBitrate, int audioBitrate) throws RemoteException;

   void onFrameRate(float fps) throws RemoteException;

   void onZoom(float zoom) throws RemoteException;

   void onShowControls() throws RemoteException;

   void onError(String message) throws RemoteException;

   /**
    * Screen-side base: decodes incoming transactions and calls the matching method.
    */
   abstract class StreamCallbackStub extends Binder implements StreamCallback {
      static final String DESCRIPTOR = "com.ralvavio.adimov.camera.services.IStreamServiceCallBack";

      public StreamCallbackStub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      /**
       * Codes: 1 onLogText, 2 onBitrate, 3 onFrameRate, 4 onZoom, 5 onShowControls, 6 onError.
       */
      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
         }
         if (code < 1 || code > 6) {
            return super.onTransact(code, data, reply, flags);
         }
         data.enforceInterface(DESCRIPTOR);
         switch (code) {
            case 1:
               onLogText(data.readString());
               break;
            case 2:
               onBitrate(data.readInt(), data.readInt());
               break;
            case 3:
               onFrameRate(data.readFloat());
               break;
            case 4:
               onZoom(data.readFloat());
               break;
            case 5:
               onShowControls();
               break;
            default:
               onError(data.readString());
               break;
         }
         return true;
      }

      /**
       * Service-side proxy: each call is sent one-way as a transaction on remote.
       */
      public static class StreamCallbackProxy implements StreamCallback {
         public final IBinder remote;

         public StreamCallbackProxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return remote;
         }

         @Override
         public void onLogText(String text) throws RemoteException {
            Parcel data = obtain();
            data.writeString(text);
            send(1, data);
         }

         @Override
         public void onBitrate(int videoBitrate, int audioBitrate) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(videoBitrate);
            data.writeInt(audioBitrate);
            send(2, data);
         }

         @Override
         public void onFrameRate(float fps) throws RemoteException {
            Parcel data = obtain();
            data.writeFloat(fps);
            send(3, data);
         }

         @Override
         public void onZoom(float zoom) throws RemoteException {
            Parcel data = obtain();
            data.writeFloat(zoom);
            send(4, data);
         }

         @Override
         public void onShowControls() throws RemoteException {
            send(5, obtain());
         }

         @Override
         public void onError(String message) throws RemoteException {
            Parcel data = obtain();
            data.writeString(message);
            send(6, data);
         }

         private static Parcel obtain() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            return data;
         }

         private void send(int code, Parcel data) throws RemoteException {
            try {
               remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }
         }
      }
   }
}
