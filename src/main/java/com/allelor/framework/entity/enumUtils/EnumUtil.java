/*
 * Builds lookup maps from enum classes named by string, keyed by each constant's EnumMessage key,
 * so a constant can be found from its key. A class is used only if one of its own interfaces has
 * the configured name. Every getEnumObject call rebuilds all the maps, and the single-enum map
 * field is refilled for each class in turn.
 */
package com.allelor.framework.entity.enumUtils;

import com.allelor.SADBaseApplication;
import com.allelor.framework.utils.others.DeviceTools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnumUtil<K,V>{

	private String PACKAGE_NAME = "";
	private String ENUM_MESSAGE_PATH = "";
	private List<String> ENUM_OBJECT_PATH = null ;
	private Map<K, EnumMessage<K,V>> SINGLE_ENUM_MAP = null ;//存放单个枚举的map
	
	
	/**
	 * 带有强制性质的，强制继承枚举基类
	 * 
	 * @param PACKAGE_NAME
	 * @param ENUM_MESSAGE_PATH
	 */
	public EnumUtil(String PACKAGE_NAME,String ENUM_MESSAGE_PATH){
		  DeviceTools.Test(SADBaseApplication.CurrApplication);
	      this.ENUM_MESSAGE_PATH = ENUM_MESSAGE_PATH;
	      this.PACKAGE_NAME = PACKAGE_NAME ; 
	      this.ENUM_OBJECT_PATH = EnumPackageUtil.getPackageClasses(PACKAGE_NAME, true) ;
	}
	
	/**
	 * 直接指定单个枚举类
	 * @param PACKAGE_NAME
	 * @param EnumClassPath
	 * @param flags
	 */
	public EnumUtil(String PACKAGE_NAME,String EnumClassPath,boolean flags){
		DeviceTools.Test(SADBaseApplication.CurrApplication);
		// The check compares against EnumMessage's full name, and getInterfaces lists only
		// interfaces declared on the class itself, so the enum must implement EnumMessage
		// directly.
		this.ENUM_MESSAGE_PATH = "com.allelor.framework.entity.enumUtils.EnumMessage" ;
	      this.PACKAGE_NAME = PACKAGE_NAME ; 
	      this.ENUM_OBJECT_PATH = new ArrayList<String>() ;
	      ENUM_OBJECT_PATH.add(EnumClassPath) ;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends EnumMessage<K,V>>  T getEnumObject(K value,Class<T> clazz){
		Map<Class, Map<K, EnumMessage<K,V>>> ENUM_MAP = initialEnumMap(true,ENUM_MESSAGE_PATH, ENUM_OBJECT_PATH);
		
		// clazz must be a listed class that passed the check, otherwise get(clazz) is null and the
		// chained get throws; an unknown key returns null.
		return (T) ENUM_MAP.get(clazz).get(value);
	}
	
	/**
	 * 组成Map容器
	 */
	@SuppressWarnings("unchecked")
	private Map<Class, Map<K, EnumMessage<K,V>>> initialEnumMap(boolean isFouceCheck,String ENUM_MESSAGE_PATH, List<String> ENUM_OBJECT_PATH){
		Map<Class, Map<K, EnumMessage<K,V>>> ENUM_MAP = new HashMap<Class, Map<K, EnumMessage<K,V>>>();
		// Any failure stops the loop and is thrown with its cause.
		try {
			for(String s:ENUM_OBJECT_PATH){
				Class<?> cls = Class.forName(s);
				Class<?>[] interfaces = cls.getInterfaces(); 
				boolean flag = false ; //是否有继承
				if(isFouceCheck){//强制验证
					for(Class cz:interfaces){
						if(cz.getName().equals(ENUM_MESSAGE_PATH)){
							flag = true ;
							break;
						}
					}
				}
				// With the check on, only classes that had the interface match; with it off, flag
				// stays false and every listed class is mapped.
				if(flag == isFouceCheck){
					// initialSingleEnumMap fills this field, so it has to be replaced before each
					// class and stored right after, or two enums would share one map.
					SINGLE_ENUM_MAP = new HashMap<K, EnumMessage<K,V>>();
					
					initialSingleEnumMap(cls);
					
					ENUM_MAP.put(cls, SINGLE_ENUM_MAP);
				}

			}
			return ENUM_MAP;
		} catch (Exception e) {
			throw new IllegalStateException("Failed to build enum map", e);
		}
	}
	
	
	/**
	 * 将单个枚举组成Map
	 * @param cls
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void initialSingleEnumMap(Class<?> cls) throws Exception{

		Method method = cls.getMethod("values");
		// values() is static, so it is invoked with no receiver, and an enum's array type casts to
		// EnumMessage[] when the enum implements that interface.
		EnumMessage[] inter =(EnumMessage[]) method.invoke(null, null);
		
		for(EnumMessage<K, V> enumMessage:inter){
			// Duplicate keys keep the last constant: if A and B both have key 1, key 1 maps to B.
			SINGLE_ENUM_MAP.put(enumMessage.getKey(), enumMessage);
		}
	}
}
