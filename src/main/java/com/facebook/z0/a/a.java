/*
 * Declares a Binder interface whose one call, y, sends a Bundle and returns an int, plus client
 * helpers in Stub. D0 gives the in-process object registered under the descriptor string when
 * there is one, and otherwise wraps the binder in a Proxy. Proxy.y writes the descriptor, then a
 * flag saying whether a Bundle follows, then the Bundle. It sends transaction 1, rethrows any
 * exception written into the reply, and reads the int.
 */
package com.facebook.z0.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface a
  extends IInterface
{
  public abstract int y(Bundle bundle)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements a
  {
    public static a D0(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
      if ((localInterface != null) && ((localInterface instanceof a))) {
        return (a)localInterface;
      }
      return new Proxy(binder);
    }
    
    public static a R0()
    {
      return Proxy.k;
    }
    
    private static class Proxy
      implements a
    {
      public static a k;
      private IBinder j;
      
      Proxy(IBinder binder)
      {
        this.j = binder;
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.j;
      }
      
      @Override
      public int y(Bundle bundle)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
          if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Fall back to the default implementation when the remote side did not handle the call
          if (!this.j.transact(1, data, reply, 0) && Stub.R0() != null) {
            return Stub.R0().y(bundle);
          }
          reply.readException();
          return reply.readInt();
        } finally {
          // Both parcels go back to the pool on every path, including the fallback return and a
          // thrown RemoteException.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
