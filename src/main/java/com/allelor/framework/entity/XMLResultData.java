/*
 * Keeps a jsoup document in step with the raw result. Each setOriginalRes call asks the subclass's
 * ExtractSuperRes for XML text, stores that text as the super result and parses it. A null
 * response, empty text or failed parse leaves getDoc returning null.
 */
package com.allelor.framework.entity;

import org.jsoup.nodes.Document;

 public abstract class  XMLResultData<originalRes_T, modelRes_T>  
 extends 
      ResultData< Object,  Object, originalRes_T, String, modelRes_T>
{
   
	 private Document doc  = null ; 
     
	 public  XMLResultData(){ 
		  super();
     }
	
     private Document buildDOC(){
    	 
    	 Document document = null ;
    	 if( getOriginalRes() !=null){
    		 String xml = ExtractSuperRes( getOriginalRes() )  ;
 			 if( xml!=null  && !"".equals(xml)){
 				 //保存提取到的superRes
 				 setSuperRes(xml);
 				document = XMLParse.XML2DOC(xml);
 			 }
 		}
    	 
    	
    	 return document ;
     }


	 @Override
	 public void setOriginalRes(originalRes_T originalRes) {
			super.setOriginalRes(originalRes);
			this.setDoc( buildDOC() );
	 }


	public Document getDoc() {
		return doc;
	}


	private void setDoc(Document doc) {
		this.doc = doc;
	}

	/**
	 * 从原始结果中提取xml字符串
	 */
	public abstract String ExtractSuperRes(originalRes_T originalRes);
}
