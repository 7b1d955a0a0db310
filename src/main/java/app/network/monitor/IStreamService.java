/*
 * Defines the binder contract of a camera streaming service along with both ends of its
 * marshalling. A client gets an IStreamService from asInterface: inside the service's own process
 * it gets the stub object itself, elsewhere it gets a proxy. The proxy writes the interface token
 * and arguments into a Parcel, calls transact with a numeric code, then reads an exception header
 * and the result. The stub's onTransact switches on the same codes, checks the token, casts itself
 * to StreamServiceBinder and calls that method, writing the result back in the order the proxy
 * reads it. Code 2 additionally rebuilds the service's stream server, Mangocam notifier or
 * recorder under serverLock and muxerLock, then puts the service in the foreground.
 */
package app.network.monitor;

import android.content.Context;
import android.graphics.Point;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import android.preference.PreferenceManager;

import app.media.codec.CameraInfo;
import app.media.codec.Muxer;
import app.camera.stream.core.server.StreamServer;
import app.camera.stream.core.server.mango.MangoNotifier;

import com.ralvavio.adimov.camera.R;
import com.ralvavio.adimov.camera.services.StreamService;
import com.ralvavio.adimov.camera.services.StreamService.StreamServiceBinder;
import com.ralvavio.adimov.camera.ui.SettingsActivity;

import java.net.BindException;

/**
 * Each method maps to one transaction code handled in the stub's onTransact, and every call may
 * throw RemoteException when the binder call fails or the service reports an error.
 */
public interface IStreamService extends IInterface {
   /**
    * Sent as code 21; the reply carries an int where any nonzero value means true.
    */
   boolean isAutoFocusOn() throws RemoteException;

   /**
    * Sent as code 23; nonzero int in the reply means true.
    */
   boolean isFlashOn() throws RemoteException;

   /**
    * Sent as code 22; nonzero int in the reply means true.
    */
   boolean isMangoEnabled() throws RemoteException;

   /**
    * Sent as code 6; nonzero int in the reply means true.
    */
   boolean isRecording() throws RemoteException;

   /**
    * Sent as code 7; nonzero int in the reply means true.
    */
   boolean isServerStarted() throws RemoteException;

   /**
    * Sent as code 20; nonzero int in the reply means true.
    */
   boolean isStreamActive() throws RemoteException;

   /**
    * Sent as code 19; nonzero int in the reply means true.
    */
   boolean isTorchOn() throws RemoteException;

   /**
    * Sent as code 16; the reply holds a single int.
    */
   int getBitrate() throws RemoteException;

   /**
    * Sent as code 11; the reply holds a single float.
    */
   float getBrightness() throws RemoteException;

   /**
    * Sent as code 9; the reply holds a single float.
    */
   float getZoom() throws RemoteException;

   /**
    * Sent as code 13; the reply holds a single int.
    */
   int getFrameRate() throws RemoteException;

   /**
    * Sent as code 8; the reply holds a presence int, then the Point only when that int is nonzero,
    * so null is a valid result.
    */
   android.graphics.Point getPreviewSize() throws RemoteException;

   /**
    * Sent as code 15; the reply holds a single int.
    */
   int getState() throws RemoteException;

   /**
    * Sent as code 4 with the camera id as the only argument; null comes back when the service has
    * no info for that id.
    */
   CameraInfo getStreamInfo(int cameraId) throws RemoteException;

   /**
    * Sent as code 14; the reply holds a single int.
    */
   int getStreamPort() throws RemoteException;

   /**
    * Sent as code 3; the reply holds a single int.
    */
   int getStatus() throws RemoteException;

   /**
    * Sent as code 10 with one float; the reply has only the exception header.
    */
   void setExposure(float exposure) throws RemoteException;

   /**
    * Sent as code 18 with the flag encoded as 1 or 0.
    */
   void setMuted(boolean muted) throws RemoteException;

   /**
    * Sent as code 12 with width first and height second; the stub reads them in that order.
    */
   void setResolution(int width, int height) throws RemoteException;

   /**
    * Sent as code 5; a presence int precedes the surface, so null is allowed.
    */
   void setPreviewSurface(android.view.Surface surface) throws RemoteException;

   /**
    * Sent as code 1 one-way, so the caller never waits for or sees the service's result.
    */
   void registerCallback(StreamCallback callback) throws RemoteException;

   /**
    * Server-side base: the binder driver calls onTransact, which decodes each request and forwards
    * it to the StreamServiceBinder subclass, so only that subclass may extend it.
    */
   abstract class IStreamServiceStub extends Binder implements IStreamService {
      public static final int FLAG_NONE = 0;

      /**
       * Interface token written first by every proxy call and checked by enforceInterface; both
       * sides must use exactly this string or the check rejects the call.
       */
      private static final String DESCRIPTOR = "com.ralvavio.adimov.camera.services.IStreamService";

      public IStreamServiceStub() {
         // Registers this object under DESCRIPTOR so queryLocalInterface on this binder returns
         // it, which is what lets asInterface skip the proxy inside the same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Wraps a binder obtained from a service connection; a null binder gives null.
       */
      public static IStreamService asInterface(IBinder iBinder) {
         if (iBinder == null) {
            return null;
         } else {
            // A non-null result means the binder lives in this process, so calls go straight to
            // the object without any parceling.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Any other case, including a local object of another type, falls back to a proxy that
            // talks through transact.
            return (localInterface == null || !(localInterface instanceof IStreamService))
                  ? new IStreamServiceProxy(iBinder)
                  : (IStreamService) localInterface;
         }
      }

      @Override
      public IBinder asBinder() {
         // The stub is its own binder, unlike the proxy, which hands back the remote one.
         return this;
      }

      /**
       * Every case casts this to StreamServiceBinder, so a different subclass fails with
       * ClassCastException on any handled code.
       */
      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // INTERFACE_TRANSACTION is answered with the descriptor below
         if (code != INTERFACE_TRANSACTION) {
            // Shared defaults across the cases: surface stays null unless case 5 finds a presence
            // marker, and z stays false unless case 18 reads a nonzero int; case 2 also uses z as
            // its false value.
            Surface surface = null;
            boolean z = false;
            StreamCallback streamCallback = null;
            IBinder strongBinder;
            IInterface queryLocalInterface;
            switch (code) {
               case 1:
                  // This call arrives one-way: the proxy passes FLAG_ONEWAY and no reply parcel, so
                  // this branch writes nothing to reply.
                  data.enforceInterface(DESCRIPTOR);
                  // A null binder leaves streamCallback null, and null is what gets registered.
                  strongBinder = data.readStrongBinder();
                  if (strongBinder != null) {
                     // When the callback object lives in this process it is used directly;
                     // otherwise it is wrapped in a proxy that forwards calls back over its
                     // binder.
                     queryLocalInterface = strongBinder.queryLocalInterface(
                           "com.ralvavio.adimov.camera.services.IStreamServiceCallBack");
                     if (queryLocalInterface == null || !(queryLocalInterface instanceof StreamCallback)) {
                        streamCallback = new StreamCallback.StreamCallbackStub.StreamCallbackProxy(strongBinder);
                     } else {
                        streamCallback = (StreamCallback) queryLocalInterface;
                     }
                  }

                  ((StreamServiceBinder) this).registerCallback(streamCallback);
                  // Returning true tells the binder layer the code was handled.
                  return true;
               case 2:
                  data.enforceInterface(DESCRIPTOR);
                  // The argument is a module name; a name not listed below leaves module at -1, so
                  // nothing is rebuilt, no foreground call is made, and the reply is still a plain
                  // success. A null string makes the switch throw NullPointerException.
                  String readString = data.readString();
                  // Reads the user's audio setting; disableAudio is then reused below to hold
                  // several unrelated computed booleans.
                  boolean disableAudio = SettingsActivity.isAudioDisabled(((StreamServiceBinder) this).service);
                  // (re)starts the named module: 0 = stream server, 1 = Mangocam adapter, 2 = recorder
                  int module = -1;
                  switch (readString) {
                     case "StreamServer":
                        module = 0;
                        break;
                     case "MangocamAdapter":
                        module = 1;
                        break;
                     case "Recorder":
                        module = 2;
                        break;
                  }
                  if (module == 0) {
                     // serverLock guards service.server, so the old server is closed and cleared
                     // before a replacement is built on the configured port.
                     synchronized (((StreamServiceBinder) this).service.serverLock) {
                        if (((StreamServiceBinder) this).service.server != null) {
                           ((StreamServiceBinder) this).service.server.close();
                           ((StreamServiceBinder) this).service.server = null;
                        }

                        // The port comes from settings on every restart, so a changed setting
                        // takes effect here.
                        int port = SettingsActivity.getServerPort(((StreamServiceBinder) this).service);

                        // up to three attempts while the port is still bound
                        for (int i = 0; i < 3; ++i) {
                           // Example: a BindException on the first attempt logs, sleeps 100 ms and
                           // retries; success on the second attempt breaks out with server set. At
                           // most 200 ms of sleep passes before the third failure throws.
                           try {
                              ((StreamServiceBinder) this).service.server = new StreamServer(((StreamServiceBinder) this).service, port);
                              break;
                           } catch (BindException bindException) {
                              // Only the third BindException (i == 2) ends the loop with an error.
                              // It shows a long toast and
                              // reports the failure as a RemoteException. The old server is
                              // already closed by then, and service.server stays null.
                              if (i >= 2) {
                                 Toast.makeText(((StreamServiceBinder) this).service, R.string.error_server_not_started, Toast.LENGTH_LONG).show();
                                 throw new RemoteException(bindException.getMessage());
                              }

                              Log.w(
                                    ((StreamServiceBinder) this).service.TAG,
                                    "cannot create the StreamServer on port " + port + ": " + bindException.getMessage()
                              );

                              try {
                                 Thread.sleep(100L);
                              } catch (InterruptedException interruptedException) {
                                 // Restores the interrupt flag after cutting the sleep short, then
                                 // the loop goes on to the next attempt.
                                 Thread.currentThread().interrupt();
                              }
                           } catch (Exception exception) {
                              // Any exception other than BindException fails at once with no
                              // retry, after the same toast.
                              Toast.makeText(((StreamServiceBinder) this).service, R.string.error_server_not_started, Toast.LENGTH_LONG).show();
                              throw new RemoteException(exception.getMessage());
                           }
                        }

                        ((StreamServiceBinder) this).service.server.videoEnabled = ((StreamServiceBinder) this).service.videoEnabled;
                        StreamServer server = ((StreamServiceBinder) this).service.server;
                        // Audio streams only when the service has audio on and settings do not
                        // disable it; for example audioEnabled true with disableAudio false gives
                        // true, while disableAudio true gives false either way.
                        if (((StreamServiceBinder) this).service.audioEnabled && !disableAudio) {
                           disableAudio = true;
                        } else {
                           disableAudio = false;
                        }

                        server.audioEnabled = disableAudio;
                        ((StreamServiceBinder) this).service.server.setOptions(((StreamServiceBinder) this).service.options);
                        // Under muxerLock the recorder's state is copied into three server flags
                        // so the new server knows what the recorder is doing; a null muxer yields
                        // false for all three.
                        synchronized (((StreamServiceBinder) this).service.muxerLock) {
                           StreamServer server2 = ((StreamServiceBinder) this).service.server;
                           Muxer muxer = ((StreamServiceBinder) this).service.muxer;
                           if (muxer != null && muxer.isVideoOn()) {
                              disableAudio = true;
                           } else {
                              disableAudio = false;
                           }
                           server2.muxerVideo = disableAudio;

                           server2 = ((StreamServiceBinder) this).service.server;
                           muxer = ((StreamServiceBinder) this).service.muxer;
                           if (muxer != null && muxer.isAudioOn()) {
                              disableAudio = true;
                           } else {
                              disableAudio = false;
                           }

                           server2.muxerAudio = disableAudio;
                           server2 = ((StreamServiceBinder) this).service.server;
                           muxer = ((StreamServiceBinder) this).service.muxer;
                           // z is still false here, so muxerActive is true only when a muxer
                           // exists and reports isActive.
                           disableAudio = z;
                           if (muxer != null) {
                              disableAudio = z;
                              if (muxer.isActive()) {
                                 disableAudio = true;
                              }
                           }

                           server2.muxerActive = disableAudio;
                        }

                        // The muxer is started only after the server's muxer flags are set, while
                        // serverLock is still held.
                        synchronized (((StreamServiceBinder) this).service.muxerLock) {
                           if (((StreamServiceBinder) this).service.muxer != null) {
                              ((StreamServiceBinder) this).service.muxer.start();
                           }
                        }
                     }

                     ((StreamServiceBinder) this).service.startForeground(StreamService.NOTIFICATION_ID, ((StreamServiceBinder) this).service.buildNotification());
                  } else if (module == 1) {
                     // The Mango notifier shares serverLock with the server, so the two are never
                     // rebuilt at the same time.
                     synchronized (((StreamServiceBinder) this).service.serverLock) {
                        if (((StreamServiceBinder) this).service.mango != null) {
                           ((StreamServiceBinder) this).service.mango.close();
                           ((StreamServiceBinder) this).service.mango = null;
                        }

                        // With MODE_PRIVATE and the default preferences name, this reads
                        // the same store as PreferenceManager.getDefaultSharedPreferences.
                        if (((StreamServiceBinder) this).service
                              .getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(((StreamServiceBinder) this).service), Context.MODE_PRIVATE)
                              .getBoolean("pref_mango_enabled", false)) {
                           ((StreamServiceBinder) this).service.mango = new MangoNotifier(((StreamServiceBinder) this).service);
                           ((StreamServiceBinder) this).service.mango.videoEnabled = ((StreamServiceBinder) this).service.videoEnabled;
                           // The notifier gets the same video flag and the same audio rule as the
                           // stream server.
                           MangoNotifier mango = ((StreamServiceBinder) this).service.mango;
                           if (((StreamServiceBinder) this).service.audioEnabled && !disableAudio) {
                              disableAudio = true;
                           } else {
                              disableAudio = false;
                           }

                           // When the preference is off, mango stays null after the old one was
                           // closed.
                           mango.audioEnabled = disableAudio;
                        }
                     }

                     ((StreamServiceBinder) this).service.startForeground(StreamService.NOTIFICATION_ID, ((StreamServiceBinder) this).service.buildNotification());
                  } else if (module == 2) {
                     // serverLock is taken before muxerLock, in module 0's order, so a server
                     // restart on another thread cannot wait on one lock while holding the other.
                     // The server's muxer flags are updated against the muxer just built.
                     synchronized (((StreamServiceBinder) this).service.serverLock) {
                        // The old recorder is closed and cleared before a new one is built, so a
                        // failed build leaves muxer null.
                        synchronized (((StreamServiceBinder) this).service.muxerLock) {
                           if (((StreamServiceBinder) this).service.muxer != null) {
                              ((StreamServiceBinder) this).service.muxer.close();
                              ((StreamServiceBinder) this).service.muxer = null;
                           }

                           try {
                              ((StreamServiceBinder) this).service.muxer = new Muxer(((StreamServiceBinder) this).service);
                           } catch (Exception exception) {
                              // On failure the user sees a long toast and the caller gets a
                              // RemoteException carrying the cause's message.
                              Toast.makeText(((StreamServiceBinder) this).service, R.string.error_recorder_not_started, Toast.LENGTH_LONG).show();
                              throw new RemoteException(exception.getMessage());
                           }
                           // Java monitors are reentrant, so entering serverLock again on this
                           // thread, which already holds it, does not block.
                           synchronized (((StreamServiceBinder) this).service.serverLock) {
                              // Without a running server there are no flags to update; the server
                              // picks them up on its next restart under module 0.
                              if (((StreamServiceBinder) this).service.server != null) {
                                 ((StreamServiceBinder) this).service.server.muxerVideo = ((StreamServiceBinder) this).service.muxer.isVideoOn();
                                 ((StreamServiceBinder) this).service.server.muxerAudio = ((StreamServiceBinder) this).service.muxer.isAudioOn();
                                 Log.e(((StreamServiceBinder) this).service.TAG, "Update StreamServer status");
                              }
                           }
                        }
                     }

                     ((StreamServiceBinder) this).service.startForeground(StreamService.NOTIFICATION_ID, ((StreamServiceBinder) this).service.buildNotification());
                  }

                  // Reached after any successful module branch and also after an unrecognised
                  // name, so the caller cannot tell those apart.
                  reply.writeNoException();
                  return true;
               case 3:
                  data.enforceInterface(DESCRIPTOR);
                  // code is reused to hold the int result, since the switch no longer needs it.
                  code = ((StreamServiceBinder) this).getStatus();
                  reply.writeNoException();
                  reply.writeInt(code);
                  return true;
               case 4:
                  data.enforceInterface(DESCRIPTOR);
                  // The camera id argument is read first, matching what the proxy writes.
                  CameraInfo streamInfo = ((StreamServiceBinder) this).getStreamInfo(data.readInt());
                  reply.writeNoException();
                  // A 1 marker precedes the fields and a 0 stands for null. Name, id and sizes are
                  // written in this order, which is the layout the proxy decodes with
                  // CameraInfo.CREATOR.
                  if (streamInfo != null) {
                     reply.writeInt(1);
                     reply.writeString(streamInfo.name);
                     reply.writeInt(streamInfo.id);
                     reply.writeTypedList(streamInfo.sizes);
                  } else {
                     reply.writeInt(0);
                  }

                  return true;
               case 5:
                  data.enforceInterface(DESCRIPTOR);
                  if (data.readInt() != 0) {
                     // Only a nonzero presence marker is followed by a surface; otherwise null is
                     // passed on to setPreviewSurface.
                     surface = Surface.CREATOR.createFromParcel(data);
                  }

                  ((StreamServiceBinder) this).setPreviewSurface(surface);
                  reply.writeNoException();
                  return true;
               case 6:
                  data.enforceInterface(DESCRIPTOR);
                  boolean isRecording = ((StreamServiceBinder) this).isRecording();
                  reply.writeNoException();
                  reply.writeInt(isRecording ? 1 : 0);
                  return true;
               case 7:
                  data.enforceInterface(DESCRIPTOR);
                  boolean isServerStarted = ((StreamServiceBinder) this).isServerStarted();
                  reply.writeNoException();
                  reply.writeInt(isServerStarted ? 1 : 0);
                  return true;
               case 8:
                  data.enforceInterface(DESCRIPTOR);
                  Point previewSize = ((StreamServiceBinder) this).getPreviewSize();
                  reply.writeNoException();
                  // The proxy reads the marker and then rebuilds the Point with Point.CREATOR, so
                  // both must come in this order.
                  if (previewSize != null) {
                     reply.writeInt(1);
                     // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value for its
                     // writeToParcel.
                     previewSize.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                  } else {
                     reply.writeInt(0);
                  }

                  return true;
               case 9:
                  data.enforceInterface(DESCRIPTOR);
                  float zoom = ((StreamServiceBinder) this).getZoom();
                  reply.writeNoException();
                  reply.writeFloat(zoom);
                  return true;
               case 10:
                  data.enforceInterface(DESCRIPTOR);
                  ((StreamServiceBinder) this).setExposure(data.readFloat());
                  reply.writeNoException();
                  return true;
               case 11:
                  data.enforceInterface(DESCRIPTOR);
                  float brightness = ((StreamServiceBinder) this).getBrightness();
                  reply.writeNoException();
                  reply.writeFloat(brightness);
                  return true;
               case 12:
                  data.enforceInterface(DESCRIPTOR);
                  ((StreamServiceBinder) this).setResolution(data.readInt(), data.readInt());
                  reply.writeNoException();
                  return true;
               case 13:
                  data.enforceInterface(DESCRIPTOR);
                  // The same int-result pattern serves codes 13, 14, 15 and 16: the exception
                  // header first, then the value.
                  code = ((StreamServiceBinder) this).getFrameRate();
                  reply.writeNoException();
                  reply.writeInt(code);
                  return true;
               case 14:
                  data.enforceInterface(DESCRIPTOR);
                  code = ((StreamServiceBinder) this).getStreamPort();
                  reply.writeNoException();
                  reply.writeInt(code);
                  return true;
               case 15:
                  data.enforceInterface(DESCRIPTOR);
                  code = ((StreamServiceBinder) this).getState();
                  reply.writeNoException();
                  reply.writeInt(code);
                  return true;
               case 16:
                  data.enforceInterface(DESCRIPTOR);
                  code = ((StreamServiceBinder) this).getBitrate();
                  reply.writeNoException();
                  reply.writeInt(code);
                  return true;
               case 17:
                  data.enforceInterface(DESCRIPTOR);
                  ((StreamServiceBinder) this).setFactor(data.readDouble());
                  reply.writeNoException();
                  return true;
               case 18:
                  data.enforceInterface(DESCRIPTOR);
                  if (data.readInt() != 0) {
                     // Any nonzero int means muted; z stays false for 0.
                     z = true;
                  }

                  ((StreamServiceBinder) this).setMuted(z);
                  reply.writeNoException();
                  return true;
               case 19:
                  data.enforceInterface(DESCRIPTOR);
                  // Boolean results from here on are written as 1 or 0 after the exception header,
                  // which is what the proxy's nonzero test expects.
                  boolean isTorchOn = ((StreamServiceBinder) this).isTorchOn();
                  reply.writeNoException();
                  reply.writeInt(isTorchOn ? 1 : 0);
                  return true;
               case 20:
                  data.enforceInterface(DESCRIPTOR);
                  boolean isStreamActive = ((StreamServiceBinder) this).isStreamActive();
                  reply.writeNoException();
                  reply.writeInt(isStreamActive ? 1 : 0);
                  return true;
               case 21:
                  data.enforceInterface(DESCRIPTOR);
                  boolean isAutoFocusOn = ((StreamServiceBinder) this).isAutoFocusOn();
                  reply.writeNoException();
                  reply.writeInt(isAutoFocusOn ? 1 : 0);
                  return true;
               case 22:
                  data.enforceInterface(DESCRIPTOR);
                  boolean isMangoEnabled = ((StreamServiceBinder) this).isMangoEnabled();
                  reply.writeNoException();
                  reply.writeInt(isMangoEnabled ? 1 : 0);
                  return true;
               case 23:
                  data.enforceInterface(DESCRIPTOR);
                  boolean isFlashOn = ((StreamServiceBinder) this).isFlashOn();
                  reply.writeNoException();
                  reply.writeInt(isFlashOn ? 1 : 0);
                  return true;
               default:
                  // Codes not listed here go to Binder's own handling.
                  return super.onTransact(code, data, reply, flags);
            }
         }

         // This path writes the token without calling enforceInterface, since the caller is asking
         // which interface this binder implements.
         reply.writeString(DESCRIPTOR);
         return true;
      }

      /**
       * Client side: each method marshals its arguments, performs a blocking transact on remote
       * except registerCallback, and decodes the reply in the order the stub wrote it.
       */
      public static class IStreamServiceProxy implements IStreamService {
         /**
          * The binder of the service, possibly in another process; every call goes through it.
          */
         public IBinder remote;

         public IStreamServiceProxy(IBinder iBinder) {
            this.remote = iBinder;
         }

         @Override
         public IBinder asBinder() {
            // Returns the wrapped remote binder, so passing this proxy back over binder refers to
            // the service and not to the proxy.
            return this.remote;
         }

         @Override
         public boolean isAutoFocusOn() throws RemoteException {
            // Two parcels are taken from the pool, one for the request and one for the reply, and
            // both go back to the pool in finally even when the call throws.
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(IStreamServiceStub.DESCRIPTOR);
               IBinder iBinder = this.remote;
               boolean z = false;
               // Flags 0 makes the call synchronous, so the reply parcel is filled when transact
               // returns.
               if (!iBinder.transact(21, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }
               // readException rethrows an exception the service recorded, before any result is
               // read.
               obtain2.readException();
               // The stub writes 1 or 0; any nonzero value is taken as true.
               if (obtain2.readInt() != 0) {
                  z = true;
               }
               return z;
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public boolean isFlashOn() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(IStreamServiceStub.DESCRIPTOR);
               IBinder iBinder = this.remote;
               boolean z = false;
               // Code 23 matches the isFlashOn case in onTransact; the reply is decoded the same
               // way as isAutoFocusOn.
               if (!iBinder.transact(23, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }
               obtain2.readException();
               if (obtain2.readInt() != 0) {
                  z = true;
               }
               return z;
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public boolean isMangoEnabled() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(IStreamServiceStub.DESCRIPTOR);
               IBinder iBinder = this.remote;
               boolean z = false;
               // Code 22 matches the isMangoEnabled case.
               if (!iBinder.transact(22, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }
               obtain2.readException();
               if (obtain2.readInt() != 0) {
                  z = true;
               }
               return z;
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public boolean isRecording() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(IStreamServiceStub.DESCRIPTOR);
               IBinder iBinder = this.remote;
               boolean z = false;
               // Code 6 matches the isRecording case.
               if (!iBinder.transact(6, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }
               obtain2.readException();
               if (obtain2.readInt() != 0) {
                  z = true;
               }
               return z;
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public boolean isServerStarted() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(IStreamServiceStub.DESCRIPTOR);
               IBinder iBinder = this.remote;
               boolean z = false;
               // Code 7 matches the isServerStarted case.
               if (!iBinder.transact(7, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }
               obtain2.readException();
               if (obtain2.readInt() != 0) {
                  z = true;
               }
               return z;
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public boolean isStreamActive() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(IStreamServiceStub.DESCRIPTOR);
               IBinder iBinder = this.remote;
               boolean z = false;
               // Code 20 matches the isStreamActive case.
               if (!iBinder.transact(20, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }
               obtain2.readException();
               if (obtain2.readInt() != 0) {
                  z = true;
               }
               return z;
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public boolean isTorchOn() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(IStreamServiceStub.DESCRIPTOR);
               IBinder iBinder = this.remote;
               boolean z = false;
               // Code 19 matches the isTorchOn case.
               if (!iBinder.transact(19, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }
               obtain2.readException();
               if (obtain2.readInt() != 0) {
                  z = true;
               }
               return z;
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public int getBitrate() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            try {
               // The literal is the same string as DESCRIPTOR, so enforceInterface on the stub
               // accepts it.
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               if (!this.remote.transact(16, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               obtain2.readException();
               // The value follows directly after the exception header, with no presence marker.
               return obtain2.readInt();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public float getBrightness() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               if (!this.remote.transact(11, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               obtain2.readException();
               // Read as a float because the stub writes the brightness with writeFloat.
               return obtain2.readFloat();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public float getZoom() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               if (!this.remote.transact(9, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               obtain2.readException();
               // Read as a float because the stub writes the zoom with writeFloat.
               return obtain2.readFloat();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public int getFrameRate() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               if (!this.remote.transact(13, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               obtain2.readException();
               return obtain2.readInt();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public Point getPreviewSize() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               if (!this.remote.transact(8, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               obtain2.readException();
               // A 0 marker means the service returned null; otherwise the Point follows.
               return obtain2.readInt() != 0 ? Point.CREATOR.createFromParcel(obtain2) : null;
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public int getState() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               if (!this.remote.transact(15, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               obtain2.readException();
               return obtain2.readInt();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public CameraInfo getStreamInfo(int cameraId) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            CameraInfo streamInfo;
            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               // The id is written after the token, where the stub's readInt expects it.
               obtain.writeInt(cameraId);
               if (!this.remote.transact(4, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               obtain2.readException();
               if (obtain2.readInt() != 0) {
                  // Decoding relies on the stub having written name, id and sizes in that order
                  // after the marker.
                  streamInfo = CameraInfo.CREATOR.createFromParcel(obtain2);
               } else {
                  streamInfo = null;
               }
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
            // The result is returned after finally has recycled both parcels; CREATOR has already
            // copied what it needs out of the reply.
            return streamInfo;
         }

         @Override
         public int getStreamPort() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               if (!this.remote.transact(14, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               obtain2.readException();
               return obtain2.readInt();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public int getStatus() throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               if (!this.remote.transact(3, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               obtain2.readException();
               return obtain2.readInt();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public void registerCallback(StreamCallback callback) throws RemoteException {
            // One-way calls carry no reply, so only a request parcel is needed.
            Parcel obtain = Parcel.obtain();

            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               IBinder callbackBinder;
               if (callback != null) {
                  callbackBinder = callback.asBinder();
               } else {
                  callbackBinder = null;
               }
               // A null callback is sent as a null binder, and the stub then registers null.
               obtain.writeStrongBinder(callbackBinder);
               // FLAG_ONEWAY: the call returns without waiting and carries no reply. An
               // exception thrown by the service's registerCallback therefore never reaches this
               // caller.
               if (!this.remote.transact(1, obtain, null, IBinder.FLAG_ONEWAY)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }
            } finally {
               obtain.recycle();
            }
         }

         @Override
         public void setExposure(float exposure) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               // The single float argument follows the token, matching the stub's readFloat.
               obtain.writeFloat(exposure);
               if (!this.remote.transact(10, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public void setMuted(boolean muted) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               // Booleans travel as ints; the stub treats any nonzero value as true.
               obtain.writeInt(muted ? 1 : 0);
               if (!this.remote.transact(18, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public void setPreviewSurface(Surface surface) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               // A 1 marker before the surface and a bare 0 for null let the stub tell the two
               // cases apart.
               if (surface != null) {
                  obtain.writeInt(1);
                  // Flags 0 because the surface is an argument, not a return value.
                  surface.writeToParcel(obtain, 0);
               } else {
                  obtain.writeInt(0);
               }
               if (!this.remote.transact(5, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public void setResolution(int width, int height) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();

            try {
               obtain.writeInterfaceToken("com.ralvavio.adimov.camera.services.IStreamService");
               // Width goes first, then height, the order the stub reads them.
               obtain.writeInt(width);
               obtain.writeInt(height);
               if (!this.remote.transact(12, obtain, obtain2, 0)) {
                  int flag = IStreamServiceStub.FLAG_NONE;
               }

               // setResolution returns nothing, but readException still surfaces a failure thrown
               // by the service.
               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }
      }
   }
}
