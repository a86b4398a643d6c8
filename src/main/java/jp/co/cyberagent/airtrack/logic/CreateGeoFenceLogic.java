package jp.co.cyberagent.airtrack.logic;

import android.location.Location;

import java.util.ArrayList;

/**
 * Lays out a fixed pattern of circular geofences around one point.
 */
public class CreateGeoFenceLogic {

	/**
	 * get Degree
	 * @param mRadian radian
	 * @return degree
	 */
	public double radToDeg(double mRadian){
		return mRadian * 180/Math.PI;
	}

	/**
	 * get Radian
	 * @param mTheta degree
	 * @return radian
	 */
	public double degToRad(double mTheta){
		return mTheta/180 * Math.PI;
	}

	/**
	 * Create geofences on rings around the location.
	 * @param mRadius base radius
	 * @param argLocation center location
	 * @return geofences
	 */
	public ArrayList<GeofenceEntity> getFences(float mRadius, Location argLocation){
		ArrayList<GeofenceEntity> mReturnEntity = new ArrayList<GeofenceEntity>();
		// 4 fences at 0.7× and 4 at 1.0× turned 45°, then 12 at 1.8×, 18 at 2.0× with 1.5× radius
		// and 24 at 2.0× with 2× radius: 62 in total.
		for(int i = 0;i < 360; i+=90){
			double mX,mY;
			mX = 0.7 * Math.cos(degToRad(i));
			mY = 0.7 * Math.sin(degToRad(i));
			GeofenceEntity mEntity = getFence(argLocation,mX,mY,mRadius);
			mReturnEntity.add(mEntity);
		}

		for(int i = 45;i < 360; i+=90){
			double mX,mY;
			mX = 1.0 * Math.cos(degToRad(i));
			mY = 1.0 * Math.sin(degToRad(i));
			GeofenceEntity mEntity = getFence(argLocation,mX,mY,mRadius);
			mReturnEntity.add(mEntity);
		}

		for(int i = 0;i < 360; i+=30){
			double mX,mY;
			mX = 1.8 * Math.cos(degToRad(i));
			mY = 1.8 * Math.sin(degToRad(i));
			GeofenceEntity mEntity = getFence(argLocation,mX,mY,mRadius);
			mReturnEntity.add(mEntity);
		}

		for(int i = 0;i < 360; i+=20){
			double mX,mY;
			mX = 2.0 * Math.cos(degToRad(i));
			mY = 2.0 * Math.sin(degToRad(i));
			GeofenceEntity mEntity = getFence(argLocation,mX,mY,mRadius*1.5f);
			mReturnEntity.add(mEntity);
		}

		for(int i = 0;i < 360; i+=15){
			double mX,mY;
			mX = 2.0 * Math.cos(degToRad(i));
			mY = 2.0 * Math.sin(degToRad(i));
			GeofenceEntity mEntity = getFence(argLocation,mX,mY,mRadius*2.0f);
			mReturnEntity.add(mEntity);
		}
		return mReturnEntity;
	}

	//--半径をｘとyに割り当てて、Location に足す-

	/**
	 * Create one geofence offset from the location.
	 * @param argLocation center location
	 * @param mX latitude factor
	 * @param mY longitude factor
	 * @param mR radius
	 * @return geofence
	 */
	public GeofenceEntity getFence(Location argLocation,double mX,double mY,float mR){
		GeofenceEntity mEntity = new GeofenceEntity();
		// The offset is scale × radius × direction factor. Example: radius 200 and mX 0.7 give a
		// latitude offset of 1.4e-05 × 200 × 0.7 = 0.00196.
		double mXScale = 1.4e-05;
		double mYScale = 1.8e-05;
		double mXDistance = mXScale * mR * mX;
		double mYDistance = mYScale * mR * mY;

		mEntity.setLatitude(argLocation.getLatitude() + mXDistance);
		mEntity.setLongitude(argLocation.getLongitude() + mYDistance);
		mEntity.setRadius(mR);
		// The id is the "lat,lng" text of the centre, so fences with equal centres get equal ids.
		mEntity.setRequestId(
				mEntity.getLatitude() + ","
				+ mEntity.getLongitude());
		mEntity.setRadius(mR);
		return mEntity;
	}
}
