/*
 * Declares an empty repository interface with no members to implement.
 */
package com.alibaba.lite.repository

interface IAINewHomeSearchRepository{

}
