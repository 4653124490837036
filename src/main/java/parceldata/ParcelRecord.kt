package parceldata

import android.os.Parcelable

// A record rebuilt from a parcel; its creator copies every value out, since the parcel is recycled after the read.
interface ParcelRecord : Parcelable
